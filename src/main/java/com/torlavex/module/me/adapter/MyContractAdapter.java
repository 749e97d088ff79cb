/*
 * Binds a contract row and derives two buttons from its status. The main action's label depends on
 * the status, and the secondary button appears only for status 2 when there is no contract file
 * path.
 */
package com.torlavex.module.me.adapter;

import android.text.TextUtils;
import android.view.View;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;
import com.torlavex.module.me.data.entity.MyContractBean;

/**
 * 我的合同 适配器
 * */
public class MyContractAdapter extends HLQuickAdapter<MyContractBean> {
    @Override
    public int onLoadLayout() {
        return R.layout.me_item_my_contract;
    }

    @Override
    public void convert(HLViewHolder holder, MyContractBean bean, int position) {
        // Status 2 with an empty path shows the secondary button; status 2 with a path, or any
        // other status, hides it.
        int secondaryVisibility = TextUtils.isEmpty(bean.getContractPath()) && bean.getStatus() == 2 ? View.VISIBLE : View.GONE;
        // Status 1 hides the main button, and every other status shows it with the label from
        // getActionText.
        int majorVisibility = bean.getStatus() == 1 ? View.GONE : View.VISIBLE;
        holder.setText(R.id.item_tv_contract_number, String.format("No.%s",bean.getOrderNo()))
                .setText(R.id.item_tv_title,bean.getTitle())
                .setText(R.id.item_tv_sign_time,bean.getSignTime())
                .setText(R.id.item_tv_contract_type,bean.getStatusText())
                .setText(R.id.item_btn_major,getActionText(bean.getStatus()))
                .setVisibility(R.id.item_btn_major,majorVisibility)
                .setVisibility(R.id.item_btn_secondary,secondaryVisibility)
                .addOnClickListener(R.id.item_btn_major)
                .addOnClickListener(R.id.item_btn_secondary);
    }

    private String getActionText(int status){
        return status == 0 ? "去签署" :
                status == 2 ? "下载" :
                status == 3 ? "重新签署" : "";
    }

}
