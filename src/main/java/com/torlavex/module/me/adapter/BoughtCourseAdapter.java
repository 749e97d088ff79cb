/*
 * Binds a bought course to a row: title, watched percentage, section and learner counts, rounded
 * cover, a progress value and an optional expiry date, all derived from the bean.
 */
package com.torlavex.module.me.adapter;

import android.text.TextUtils;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.BoughtCourseBean;
import com.torlavex.module.me.view.ProgressTextView;

import app.util.DateUtils;

/**
 * 已购买的课程 适配器
 * */
public class BoughtCourseAdapter extends HLQuickAdapter<BoughtCourseBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_bought_course;
    }

    @Override
    public void convert(HLViewHolder holder, BoughtCourseBean bean, int position) {
        HttpImageView imageView = holder.getView(R.id.item_img_cover);
        // getDuration is treated as a fraction from 0 to 1; 0.456 becomes the text 45 followed by
        // a percent sign, truncated rather than rounded.
        holder.setText(R.id.item_tv_title, bean.getTitle())
                .setText(R.id.item_tv_progress, String.format("已观看\n%s%s",
                        (int) (bean.getDuration() * 100), "%"))
                .setText(R.id.item_tv_desc, String.format("%s节 | %s人在学",
                        bean.getTotalSectionNumber(), bean.getCountSale()));
        imageView.loadRounded(bean.getCoverUrl());

        ProgressTextView progressTextView = holder.getView(R.id.item_progress);
        // The same fraction is scaled to 360, so 0.5 gives 180 and a finished course gives 360.
        progressTextView.setProgress((int) (bean.getDuration() * 360));

        // An empty expiry clears the text so a reused row does not keep an earlier row's date.
        if (TextUtils.isEmpty(bean.getExpireTime())){
            holder.setText(R.id.item_tv_end_time,"");
        }else{
            holder.setText(R.id.item_tv_end_time, String.format("截止日期 %s",
                    DateUtils.formatDate(bean.getExpireTime())));
        }
    }
}
