/*
 * List row that shows one text, given at construction, in the bottom-hint layout. The layout
 * resource id doubles as the view type, and the row reports a span size of 2.
 */
package college.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class BottomHintItem implements ListItem {

    private String text;

    public BottomHintItem(String text) {
        this.text = text;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.item_tv_bottom_hint, text);
    }

    @Override
    public int getViewType() {
        return R.layout.college_item_bottom_hint;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
