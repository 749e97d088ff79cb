/*
 * Renders each key/value pair of an order's payment details as one row, key in item_tv_key and
 * value in item_tv_value. The pairs come from the OrderInfoKV list that OrderPaymentInfoBean holds
 * through setOrderInfoKVS.
 */
package com.torlavex.library.payment.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.OrderPaymentInfoBean;

public class PaymentInfoAdapter extends HLQuickAdapter<OrderPaymentInfoBean.OrderInfoKV> {

    @Override
    public int onLoadLayout() {
        return R.layout.pay_item_order_payment_info;
    }

    @Override
    public void convert(HLViewHolder holder, OrderPaymentInfoBean.OrderInfoKV orderInfoKV, int position) {
        holder.setTextString(R.id.item_tv_key, orderInfoKV.getKey())
                .setTextString(R.id.item_tv_value, orderInfoKV.getValue());
    }
}
