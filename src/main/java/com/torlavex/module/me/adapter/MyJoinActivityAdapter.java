/*
 * Renders a joined activity row with its cover, title, remaining days and participant count, plus
 * a status area chosen from the item's status code and expiry.
 */
package com.torlavex.module.me.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.JoinedActivitiesBean;

/**
 * 我参与的活动
 */
public class MyJoinActivityAdapter extends HLQuickAdapter<JoinedActivitiesBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_join_activities;
    }

    @Override
    public void convert(HLViewHolder helper, JoinedActivitiesBean item, int pos) {
        ((HttpImageView) helper.getView(R.id.item_img_cover)).loadRounded(item.getCoverUrl());
        helper.setTextString(R.id.item_tv_title, item.getTitle())
                .bindDefaultClick(R.id.item_btn_cancel)
                .setTextString(R.id.item_tv_surplus_day, String.format("剩余\n%s天", item.getSurplusDuration()))
                .setTextString(R.id.item_tv_joined_people, String.format("%s\n人参与", item.getJoinedPeople()))
        ;
        // COMPLETE is checked first, so it wins even after the expiry date has passed; otherwise
        // an expired or LOSE item gets the failure icon, and only an active one keeps the cancel
        // button.
        if (item.getStatues() == JoinedActivitiesBean.COMPLETE) {
            helper.setVisibility2(R.id.item_btn_cancel, View.GONE).setImageResource2(R.id.item_img_status, R.drawable.me_ic_activities_success);
        } else {
            if (item.isExpire() || item.getStatues() == JoinedActivitiesBean.LOSE) {
                helper.setVisibility2(R.id.item_btn_cancel, View.GONE).setImageResource2(R.id.item_img_status, R.drawable.me_ic_activities_lose);
            } else {
                // A null drawable leaves the status area empty for an activity still in progress.
                helper.setVisibility2(R.id.item_btn_cancel, View.VISIBLE).setImageDrawable2(R.id.item_img_status, null);
            }
        }
    }
}
