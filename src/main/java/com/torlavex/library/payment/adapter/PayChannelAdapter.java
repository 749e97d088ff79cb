/*
 * Lists the prepay order's payment channels as radio rows and tracks one selected index. convert
 * checks only the row whose position equals that index, and getSelectedChannel returns the item
 * stored there.
 */
package com.torlavex.library.payment.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.PrepayOrderBean;

public class PayChannelAdapter extends HLQuickAdapter<PrepayOrderBean.PayChannel> {

    /**
     * Starts at 0, so the first channel counts as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    @Override
    public int onLoadLayout() {
        return R.layout.pay_item_pay_way;
    }

    @Override
    public void convert(HLViewHolder holder, PrepayOrderBean.PayChannel model, int position) {
        // The row index is stored as the radio button's tag, so a click on it can be traced back
        // to its channel.
        holder.bindDefaultClick(R.id.ada_rb_choose_pay_way)
                .setTextString(R.id.ada_tv_pay_way, model.getMethodName())
                .setTag2(R.id.ada_rb_choose_pay_way, position)
                .setChecked2(R.id.ada_rb_choose_pay_way, selectedPosition == position)
                .setImageResource2(R.id.ada_img_pay_way, model.getMethodCode().contains("ali") ?
                        R.drawable.pay_ic_alipay : R.drawable.pay_ic_wechat_pay);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index; rows already shown keep their checked state until they are bound
        // again.
        this.selectedPosition = selectedPosition;
    }

    public PrepayOrderBean.PayChannel getSelectedChannel() {
        return getItem(selectedPosition);
    }
}
