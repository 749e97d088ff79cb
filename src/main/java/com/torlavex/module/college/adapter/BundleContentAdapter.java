/*
 * Fills each bundle-content row with a cover, title, current price and, when it differs, a
 * struck-through old price. Both prices are formatted with the same college_format_price string
 * resource.
 */
package com.torlavex.module.college.adapter;

import android.widget.TextView;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.BundleContentBean;

import app.util.TextHighlighter;

public class BundleContentAdapter extends HLQuickAdapter<BundleContentBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.college_item_bundle_template_2;
    }

    @Override
    public void convert(HLViewHolder holder, BundleContentBean item, int position) {
        HttpImageView imageView = (HttpImageView) holder.getView(R.id.item_img_course_cover);
        // Items of type 2 show a local poster drawable instead of loading their cover URL.
        if (item.getType() == 2) {
            imageView.setImageResource(R.drawable.ic_local_exam_poster);
        } else {
            imageView.loadRounded(item.getCoverUrl());
        }
        holder.setTextString(R.id.item_tv_course_price, String.format(holder.getContext().getString(R.string.college_format_price), item.getPrice()))
                .setTextString(R.id.item_tv_course_title, item.getTitle());

        // The old price is shown only when it differs from the current one. The else branch clears
        // the text because a recycled holder would otherwise keep a previous row's old price.
        if (item.getOldPrice() != item.getPrice()) {
            holder.setTextString(R.id.item_tv_course_old_price, String.format(holder.getContext().getString(R.string.college_format_price), item.getOldPrice()));
            TextView tvOldPrice = (TextView) holder.getView(R.id.item_tv_course_old_price);
            TextHighlighter.strikeThrough(tvOldPrice);
        } else {
            holder.setTextString(R.id.item_tv_course_old_price, "");
        }
    }
}
