/*
 * Fills a list of information rows: each row shows a fixed label chosen by its position next to
 * the content string held at that position, and the content text is registered for clicks.
 */
package com.torlavex.module.me.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.me.R;

public class AboutUsAdapter extends HLQuickAdapter<String> {

    @Override
    public int onLoadLayout() {
        return R.layout.me_item_about_us;
    }

    @Override
    public void convert(HLViewHolder holder, String content, int position) {
        String title;
        // Labels depend on list order, so the data must arrive in order for positions 0 to 5; any
        // later position gets an empty label.
        switch (position){
            case 0:
                title = "官方网站";
                break;
            case 1:
                title = "微信公众号";
                break;
            case 2:
                title = "客服电话";
                break;
            case 3:
                title = "客服微信";
                break;
            case 4:
                title = "客服邮箱";
                break;
            case 5:
                title = "工作时间";
                break;
            default:
                title = "";
                break;
        }
        holder.setText(R.id.item_tv_title,title)
              .addOnClickListener(R.id.item_tv_desc)
              .setText(R.id.item_tv_desc,content);
    }
}
