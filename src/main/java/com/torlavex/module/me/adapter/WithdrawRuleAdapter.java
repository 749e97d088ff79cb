/*
 * Holds the fixed list of withdrawal rules and shows each rule string as one
 * me_item_widthdraw_rule row.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现页面规则的适配器
 */
public class WithdrawRuleAdapter extends HLQuickAdapter<String> {

    public WithdrawRuleAdapter() {
        //设置规则
        List<String> stringList = new ArrayList<>();
        stringList.add("个人用户提现请选择个人有效银行卡;");
        stringList.add("机构用户提现请选择企业有效对公账户;");
        stringList.add("个人用户提现需扣除10%税费和服务费;");
        stringList.add("机构用户提现需寄回增值税发票，发票项“咨询服务”，并请在申请提现后联系客服。");

        // The four rules are loaded once in the constructor, so the adapter needs no data from
        // callers; their order here is the display order.
        setNewData(stringList);
    }

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_widthdraw_rule;
    }

    @Override
    public void convert(HLViewHolder helper, String item, int pos) {
        helper.setTextString(R.id.item_rule_tv_content, String.format("%s", item));
    }
}
