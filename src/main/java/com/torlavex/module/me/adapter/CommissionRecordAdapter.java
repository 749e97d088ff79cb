/*
 * Binds one commission record to a row of the consumption layout, showing its title, user link,
 * amount and creation time.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.CommissionRecordBean;

public class CommissionRecordAdapter extends HLQuickAdapter<CommissionRecordBean.RecordInfo> {

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_consume;
    }

    @Override
    public void convert(HLViewHolder holder, CommissionRecordBean.RecordInfo entry, int position) {
        // The amount is formatted with two decimals, so 12.5 shows as 12.50, using the default
        // locale.
        holder.setText(R.id.item_tv_title,entry.getTitle())
                .setText(R.id.tv_user_link,entry.getUser_link())
                .setText(R.id.item_tv_price, String.format("%.2f",entry.getAmount()))
                .setText(R.id.item_tv_date, entry.getCreateTime());
    }
}
