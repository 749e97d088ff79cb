/*
 * Lists system notices in me_item_system_notice rows, one title and one time per row.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.SystemNoticeBean;

import app.util.DateUtils;

/**
 * 系统信息
 */
public class SystemNoticeAdapter extends HLQuickAdapter<SystemNoticeBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_system_notice;
    }

    @Override
    public void convert(HLViewHolder helper, SystemNoticeBean item, int pos) {
        helper.setTextString(R.id.item_tv_title, item.getTitle())
                .setTextString(R.id.item_tv_date, DateUtils.formatTime(item.getTime()))
                ;
    }

}
