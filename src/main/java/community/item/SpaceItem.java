/*
 * Fills a two-span row with the spacer layout and binds no data.
 */
package community.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import app.ui.list.item.ListItem;

public class SpaceItem implements ListItem {

    @Override
    public int getViewType() {
        return R.layout.community_item_space;
    }

    /**
     * Nothing to bind; the row shows only its layout.
     */
    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
    }

    @Override
    public int getSpanSize() {
        return 2;
    }
}
