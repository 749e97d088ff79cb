/*
 * A blank filler row for the list: it supplies only its layout and a span size of 2, and its bind
 * writes nothing, so the row shows just what the layout itself contains.
 */
package college.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.SpaceBean;

import app.ui.list.item.ListItem;

/**
 * 辅助空心条目,用于在某些情况下占位处理;
 */
public class SpaceItem implements ListItem {
    private SpaceBean space;

    public SpaceItem(SpaceBean space) {
        this.space = space;
    }

    public SpaceItem() {
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {

    }

    @Override
    public int getViewType() {
        return R.layout.college_item_space;
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
