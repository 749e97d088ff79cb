/*
 * Shows payment methods as radio rows and keeps one selected pay type. Each bind rewrites the
 * item's flag from that type, so the adapter field, not the bean, decides which row is checked.
 * The caller's checked-change listener gets the button, and the button's tag holds the bean.
 */
package com.torlavex.library.payment.adapter;

import android.widget.CompoundButton;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.data.entity.PayWayBean;

public class PayWayAdapter extends HLQuickAdapter<PayWayBean> {

    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * 2 is the WeChat entry's pay type in PayWayBean.init, so WeChat starts selected.
     */
    private int selectedPayType = 2;

    public PayWayAdapter(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public int onLoadLayout() {
        return R.layout.pay_item_pay_way;
    }

    @Override
    public void convert(HLViewHolder holder, PayWayBean model, int position) {
        // With selectedPayType 1, for example, the Alipay bean's flag becomes true and WeChat's
        // becomes false.
        if (this.selectedPayType != model.getPayType()) {
            model.setFlag(false);
        } else {
            model.setFlag(true);
        }
        holder.setTextString(R.id.ada_tv_pay_way, model.getName())
                .setImageResource2(R.id.ada_img_pay_way, model.getImgRes());
        // The listener is detached before setChecked2 and attached again afterwards, so setting
        // the checked state while binding does not fire the caller's listener.
        holder.setOnCheckedChangeListener2(R.id.ada_rb_choose_pay_way, null);
        holder.setChecked2(R.id.ada_rb_choose_pay_way, model.isFlag());
        holder.setTag2(R.id.ada_rb_choose_pay_way, model);
        holder.setOnCheckedChangeListener2(R.id.ada_rb_choose_pay_way, checkedListener);
    }

    public int getSelectedPayType() {
        return selectedPayType;
    }

    public void setSelectedPayType(int selectedPayType) {
        // Only stores the type; each row picks it up the next time it is bound.
        this.selectedPayType = selectedPayType;
    }

}
