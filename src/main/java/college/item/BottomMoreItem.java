/*
 * List row for the bottom-more layout that stores a text but binds nothing to its views. The text
 * is reachable only through getText, and the row reports a span size of 2.
 */
package college.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class BottomMoreItem implements ListItem {

    private String text;

    public BottomMoreItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }


    @Override
    public int getViewType() {
        return R.layout.college_item_bottom_more;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {

    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
