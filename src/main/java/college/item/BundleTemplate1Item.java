/*
 * Binds one BundleBean into a one-span bundle card: rounded cover, title, a description line with
 * its content count enlarged and tinted, the price or a free label, and a struck-through old price
 * when that differs. Every value is read from the bundle again on each bind, so the card keeps no
 * view state of its own.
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

public class BundleTemplate1Item implements ListItem {

    private BundleBean bundle;
    public int itemPosition;
    public int itemCount;


    public BundleTemplate1Item(BundleBean bundle) {
        this.bundle = bundle;
    }

    public BundleBean getBundle() {
        return bundle;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        HttpImageView view = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        view.loadRounded(bundle.getCoverUrl());
        // The span indices below are found by searching this formatted text for 含 and 个, so both
        // must stay in the format string.
        String contentStr = String.format("包含%s个内容 | %s人购买", bundle
                .getTotalContent(), bundle.getSaleCount());


        // Emphasize the content count between "含" and "个"
        SpannableString spannableString = new SpannableString
                (contentStr);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        // The span runs from just after 含 up to, but not including, 个. For 包含12个内容 | 300人购买,
        // indexOf(含) is 1 and indexOf(个) is 4, so indices 2 and 3, the text 12, are tinted and
        // scaled 1.5 times.
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(holder
                .getContext(), R.color.colorPrimaryDark)), contentStr.indexOf("含") + 1, contentStr.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan, contentStr.indexOf("含") + 1, contentStr.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.setText2(R.id.item_tv_course_desc, spannableString)
                .setTextString(R.id.item_tv_course_price, bundle.getPrice() != 0 ?
                        String.format(holder.getContext().getString(R.string.college_format_price), bundle.getPrice())
                        : "免费")
                .setTextString(R.id.item_tv_course_title, bundle.getTitle());

        // The old price is shown and struck through only when it differs from the current price.
        // Otherwise the field is blanked so a reused view does not keep an earlier card's old
        // price.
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
        return R.layout.college_item_bundle_template_1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }
}
