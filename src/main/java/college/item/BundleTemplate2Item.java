/*
 * Binds one BundleBean into a two-span bundle row: rounded cover, title, a description with the
 * content count emphasized, the price or a free label, and an old price when one applies. The
 * binding matches BundleTemplate1Item, but this row reports span size 2 and uses its own layout.
 */
package college.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.BundleBean;

import app.ui.list.item.ListItem;
import app.util.ResourceUtils;
import app.util.TextHighlighter;

public class BundleTemplate2Item implements ListItem {

    private BundleBean bundle;

    public BundleTemplate2Item(BundleBean bundle) {
        this.bundle = bundle;
    }

    public BundleBean getBundle() {
        return bundle;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        view.loadRounded(bundle.getCoverUrl());
        // Both counts are inserted with %s, and the 含 and 个 around them are the anchors the spans
        // below search for.
        String contentStr = String.format("包含%s个内容 | %s人购买", bundle
                .getTotalContent(), bundle.getSaleCount());

        // Emphasize the content count between "含" and "个"
        SpannableString spannableString = new SpannableString
                (contentStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        // For 包含5个内容 | 80人购买, the start is indexOf(含) 1 plus 1 = 2 and the end is indexOf(个) = 3.
        // Only the 5 is colored colorPrimaryDark and enlarged 1.5 times.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(holder
                .getContext(), R.color.colorPrimaryDark)), contentStr.indexOf("含") + 1, contentStr.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, contentStr.indexOf("含") + 1, contentStr.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A zero price switches the price field to the free label. The title is always set as
        // plain text.
        holder.setText2(R.id.item_tv_course_desc, spannableString)
                .setTextString(R.id.item_tv_course_price, bundle.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), bundle.getPrice())
                        : "免费")
                .setTextString(R.id.item_tv_course_title, bundle.getTitle());

        // When the old and current prices are equal, the old-price field is set to an empty string
        // rather than left alone, because a reused view could otherwise keep earlier text.
        if (bundle.getOldPrice() != bundle.getPrice()) {
            int oldPrice = R.id.item_tv_course_old_price;
            holder.setTextString(oldPrice,
                    String.format(holder.getContext().getString(R.string.college_format_price), bundle.getOldPrice()));
            TextHighlighter.strikeThrough((TextView) holder.getView(oldPrice));
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_bundle_template_2;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
