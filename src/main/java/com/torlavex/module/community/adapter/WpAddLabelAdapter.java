package com.torlavex.module.community.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import app.util.ToastUtils;

/**
 * Label chips on the post-composing screen. Adding a duplicate label shows a toast instead of
 * adding it, and joinLabels() turns the labels into the single string sent when publishing.
 */
public class WpAddLabelAdapter extends HLQuickAdapter<String> {

    @Override
    public int onLoadLayout() {
        return R.layout.community_item_wp_add_label;
    }

    @Override
    public void addData(String s) {
        // contains uses String.equals, so "A" and "a" count as different labels.
        if (getData().contains(s)) {
            ToastUtils.show("不能重复添加标签");
        } else {
            super.addData(s);
        }
    }

    @Override
    public void convert(HLViewHolder helper, String s, int position) {
        helper.setTextString(R.id.item_tv_title, s);
    }

    /**
     * For example, ["a","b"] becomes "a,b": each label gets a trailing comma, and the last comma
     * is then removed. An empty list gives "".
     */
    public String joinLabels() {
        StringBuffer labelBuffer = new StringBuffer();
        for (String s : getData()) {
            labelBuffer.append(s);
            labelBuffer.append(",");
        }

        if (labelBuffer.length() > 0) {
            labelBuffer.deleteCharAt(labelBuffer.length() - 1);
        }

        return labelBuffer.toString();
    }
}
