/*
 * Skeleton list item that inflates college_skeleton_list_1 with span size 1. Binding does nothing,
 * so only the static layout shows.
 */
package app.college.items;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

public class SkeletonListOneItemBinder implements ListItem {

    @Override
    public int getViewType() {
        return R.layout.college_skeleton_list_1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    @Override
    public void bindViewHolder(HLViewHolder viewHolder, int position) {

    }
}
