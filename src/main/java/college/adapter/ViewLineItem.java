/*
 * A list row that only supplies a layout and holds no data.
 */
package college.adapter;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

/**
 * 分割线
 */
public class ViewLineItem implements ListItem {

    @Override
    public int getViewType() { return R.layout.college_item_view_line; }

    @Override
    public int getSpanSize() { return 0; }

    /**
     * Nothing to bind, because the layout alone draws the row.
     */
    @Override
    public void bindViewHolder(HLViewHolder holder, int position) { }

}
