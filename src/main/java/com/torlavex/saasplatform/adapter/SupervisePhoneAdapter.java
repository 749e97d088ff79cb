/*
 * Lists strings in a quick adapter, and each row shows its item inside a numbered template.
 */
package com.torlavex.saasplatform.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.saasplatform.R;

public class SupervisePhoneAdapter extends HLQuickAdapter<String> {

    @Override
    public int onLoadLayout() {
        return R.layout.app_item_supersive_phone;
    }

    @Override
    public void convert(HLViewHolder helper, String item, int position) {
        String title = item ;
        // Position is zero-based, so position 0 with item "X" fills the template with 1 and "X",
        // and position 1 fills it with 2.
        helper.setTextString(R.id.item_tv_title,String.format("热线%s : %s",position+1,title));
    }
}
