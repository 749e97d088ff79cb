/*
 * Binds each score record into an me_item_my_consume row, showing its title, amount and creation
 * time.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.ScoreRecordBean;

public class ScoreRecordAdapter extends HLQuickAdapter<ScoreRecordBean.RecordInfo> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_consume;
    }

    @Override
    public void convert(HLViewHolder helper, ScoreRecordBean.RecordInfo item, int pos) {
        helper.setTextString(R.id.item_tv_title, item.getTitle())
                .setTextString(R.id.item_tv_price, String.format("%s", item.getAmount()))
                .setTextString(R.id.item_tv_date, item.getCreateTime())
        ;
    }


}
