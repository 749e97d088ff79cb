/*
 * Binds each activity list row by loading the activity cover with rounded corners and filling the
 * title and summary text views from ActivitiesBean.
 */
package com.torlavex.module.activities.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.activities.R;
import com.torlavex.module.activities.data.entity.ActivitiesBean;

public class ActivitiesAdapter extends HLQuickAdapter<ActivitiesBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.act_item_activities;
    }

    @Override
    public void convert(HLViewHolder holder, ActivitiesBean data, int position) {
        final int imgCoverHandle = R.id.item_img_cover;
        // The view is looked up by id and cast to HttpImageView, so the item_img_cover view in the
        // row layout must be that widget type.
        HttpImageView imgCover = (HttpImageView) holder.getView(imgCoverHandle);
        imgCover.loadRounded(data.getCoverUrl());

        holder.setTextString(R.id.item_tv_title, data.getTitle())
                .setTextString(R.id.item_tv_desc, data.getSummary());
    }
}
