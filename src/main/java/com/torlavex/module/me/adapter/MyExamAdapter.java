/*
 * Binds each MyExamBean into an me_item_my_exam row: the title, a summary line, and a validity
 * block whose content depends on whether the exam is permanent.
 */
package com.torlavex.module.me.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.MyExamBean;

import app.util.DateUtils;

/**
 * 我的考试适配器
 */
public class MyExamAdapter extends HLQuickAdapter<MyExamBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_exam;
    }

    @Override
    public void convert(HLViewHolder helper, MyExamBean item, int pos) {
        // The summary joins type name and participant count, e.g. "Quiz" and 12 give "Quiz |
        // 12人在答题".
        helper.setTextString(R.id.item_tv_title, item.getTitle())
                .setTextString(R.id.item_tv_summary, String.format("%s | %s人在答题", item.getTypeName(), item.getAmountOfPeople()))
        ;
        // -1 表示永久有效
        if (item.getSurplus() == -1) {
            // Both branches set all four validity views, so each row reflects only its own item;
            // here the day labels are hidden and the deadline is left blank.
            helper.setVisibility2(R.id.item_tv_surplus_day_end, View.GONE)
                    .setVisibility2(R.id.item_tv_surplus_day_start, View.GONE)
                    .setTextString(R.id.item_tv_surplus_day, "永久")
                    .setTextString(R.id.item_tv_deadline, "");
        } else {
            // A day count such as 7 shows "7" between its labels, with the expiry date formatted
            // by DateUtils.formatDate.
            helper.setVisibility2(R.id.item_tv_surplus_day_end, View.VISIBLE)
                    .setVisibility2(R.id.item_tv_surplus_day_start, View.VISIBLE)
                    .setTextString(R.id.item_tv_surplus_day, String.valueOf(item.getSurplus()))
                    .setTextString(R.id.item_tv_deadline, String.format("截止日期 %s", DateUtils.formatDate(item.getExpireTime())));
        }
    }
}
