/*
 * List item whose image and text background both show the shared placeholder shape. Its layout is
 * college_item_func_tab and its span size is 0, unlike the skeleton binders' 1 and 2.
 */
package app.college.items;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class FuncTabItemBinder implements ListItem {

    @Override
    public int getViewType() {
        return R.layout.college_item_func_tab;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public void bindViewHolder(HLViewHolder viewHolder, int position) {
        viewHolder.setImageResource2(R.id.item_img_func_tab, R.drawable.common_shape_place_holder)
                .setBackgroundResource2(R.id.item_tv_func_tab, R.drawable.common_shape_place_holder);
    }
}
