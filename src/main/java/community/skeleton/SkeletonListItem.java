/*
 * Describes a placeholder list row that uses its layout resource id as its view type and binds no
 * data, leaving the inflated layout as it is.
 */
package community.skeleton;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import app.ui.list.item.ListItem;

public class SkeletonListItem implements ListItem {
    @Override
    public int getViewType() {
        return R.layout.community_skeleton_list_1;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
    }

    @Override
    public int getSpanSize() {
        return 0;
    }
}
