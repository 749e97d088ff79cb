/*
 * Binds each offline payment target into one row of the pay_item_offline_payment_content layout.
 * Each row shows the bracketed type label from OfflineTargetBean.getTypeText next to the target's
 * title.
 */
package com.torlavex.library.payment.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.OfflineTargetBean;

public class OffLinePaymentContentAdapter extends HLQuickAdapter<OfflineTargetBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.pay_item_offline_payment_content;
    }

    @Override
    public void convert(HLViewHolder holder, OfflineTargetBean targetBean, int position) {
        // Both texts come straight from the bean, so a type other than 1 to 3 shows as an empty
        // pair of brackets.
        holder.setTextString(R.id.item_tv_content_type, targetBean.getTypeText())
                .setTextString(R.id.item_tv_content_title, targetBean.getTitle());
    }
}
