/*
 * Renders each OrderBean as an order-list row: cover image, order number, status text, title,
 * price and the two deductions, then a payment line and buttons chosen by status. convert fills
 * the shared fields from the nested OrderInfo and hands off to bindPayButtons. bindPayButtons
 * compares the status with OrderStatus to pick between the amount still due and the amount
 * actually paid.
 */
package com.torlavex.library.payment.adapter;

import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.OrderBean;
import com.torlavex.library.payment.data.entity.OrderStatus;

public class OrderAdapter extends HLQuickAdapter<OrderBean> {

    @Override
    public int onLoadLayout() {
        return R.layout.pay_item_order_list;
    }

    @Override
    public void convert(HLViewHolder holder, OrderBean dataBean, int position) {
        OrderBean.OrderInfo info = dataBean.getOrderInfo();
        HttpImageView imageView = holder.getView(R.id.item_img_goods_cover);
        imageView.loadRounded(info.getPoster());
        // Money uses %.2f, so an order_money of 12.5 prints as ￥12.50. The two deductions are
        // formatted through the pay_format_negative_price string resource instead.
        holder.setTextString(R.id.item_tv_order_number, String.format("订单号：%s", info.getOrderNo()))
                .setTextString(R.id.item_tv_order_state, info.getOrderStatusText())
                .setTextString(R.id.item_tv_goods_title, info.getTitle())
                .setTextString(R.id.item_tv_goods_price, String.format("订单价格：￥%.2f", info.getOrderMoney()))
                .setTextString(R.id.item_text_calculate_commission, "佣金抵扣：")
                .setTextString(R.id.item_text_calculate_score, "积分抵扣：")
                .setTextString(R.id.item_tv_calculate_charges, String.format(holder.getContext().getString(R.string.pay_format_negative_price), info.getDeductCommission()))
                .setTextString(R.id.item_tv_calculate_score, String.format(holder.getContext().getString(R.string.pay_format_negative_price), info.getDeductScore()));

        bindPayButtons(holder, info, position);
    }

    private void bindPayButtons(HLViewHolder holder, OrderBean.OrderInfo info, int position) {
        // Only a pending-payment order (status 1010) shows the pay-now and cancel buttons together
        // with the pay_need amount. Every other status, cancelled or refunded included, shows
        // pay_actual and hides both buttons.
        if (info.getStatus() == OrderStatus.PENDING_PAY) {
            holder.setTextString(R.id.item_tv_calculate_real_money, String.format("支付金额：￥%.2f", info.getPayNeed()))
                    .setTextString(R.id.item_btn_again_pay, "立即支付")
                    .setVisibility2(R.id.item_btn_again_pay, View.VISIBLE)
                    .setVisibility2(R.id.item_btn_cancel, View.VISIBLE);
        } else {
            // Both branches set the same views, so if a holder is bound again for an order of
            // another status, it does not keep the previous order's amount label or buttons.
            holder.setTextString(R.id.item_tv_calculate_real_money, String.format("实际支付：￥%.2f", info.getUserPayment()))
                    .setVisibility2(R.id.item_btn_again_pay, View.GONE)
                    .setVisibility2(R.id.item_btn_cancel, View.GONE);
        }

        // Click handling is bound for both buttons whatever the status, even when the branch above
        // has hidden them.
        holder.bindDefaultClick(R.id.item_btn_again_pay)
                .bindDefaultClick(R.id.item_btn_cancel);
    }
}
