/*
 * Binds each bound bank card's logo, bank name, holder name and card number into a row, and
 * registers the delete view for click handling.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.BankBean;

/**
 * 已绑定的银行卡列表适配器
 * */
public class BankAdapter extends HLQuickAdapter<BankBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_bank_list;
    }

    @Override
    public void convert(HLViewHolder holder, BankBean bean, int position) {
        // The logo is loaded by URL with the plain loading call, without the rounded or avatar
        // treatment other rows use.
        HttpImageView imgIcon = holder.getView(R.id.item_img_icon);
        imgIcon.loadPlain(bean.getBankLogo());
        holder.setText(R.id.item_tv_card_name, bean.getBankName())
                .setText(R.id.item_tv_user_name, bean.getUserName())
                .setText(R.id.item_tv_card_no, bean.getCardNumber())
                .addOnClickListener(R.id.item_tv_delete_card);
    }
}
