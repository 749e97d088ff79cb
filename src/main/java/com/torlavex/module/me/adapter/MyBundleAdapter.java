/*
 * Binds a bought bundle into a row that reuses the course item views. It hides the progress view
 * and shows the days left until expiry, the content and buyer counts, and the end date.
 */
package com.torlavex.module.me.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.MyBundleBean;

import app.util.DateUtils;

import java.util.Date;

public class MyBundleAdapter extends HLQuickAdapter<MyBundleBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_bundle;
    }

    @Override
    public void convert(HLViewHolder holder, MyBundleBean bean, int position) {
        HttpImageView imageView = holder.getView(R.id.item_img_cover);
        imageView.loadRounded(bean.getCoverUrl());
        // The progress text slot becomes a days-left counter placed between the left and right
        // labels. Its value is what DateUtils.daysBetween returns for the current time and the
        // parsed expiry time.
        holder.setVisibility(R.id.item_progress,View.GONE)
              .setText(R.id.item_tv_title,bean.getTitle())
              .setText(R.id.item_tv_progress_left_text,"剩余")
              .setText(R.id.item_tv_progress_right_text,"天")
              .setText(R.id.item_tv_progress,String.valueOf(DateUtils.daysBetween(new Date(),
                      DateUtils.parseDate(bean.getExpireTime()))))
              .setText(R.id.item_tv_desc,String.format("包含%s个内容 | %s人在学",
                      bean.getAmountContent(),bean.getAmountBought()))
              .setText(R.id.item_tv_end_time,String.format("截止日期 %s",DateUtils.formatDate(bean.getExpireTime())));

    }

}
