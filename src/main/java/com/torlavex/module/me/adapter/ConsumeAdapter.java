/*
 * Declares the row layout for consumption entries, while convert sets no views and leaves each row
 * as the layout inflates it.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;

/**
 * 我的消费 适配器
 * */
public class ConsumeAdapter extends HLQuickAdapter<String> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_consume;
    }

    @Override
    public void convert(HLViewHolder holder, String s, int position) {

    }
}
