/*
 * Shows a heading string, given at construction, in the title layout.
 */
package community.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;
import com.torlavex.module.community.R;

import app.ui.list.item.ListItem;

public class TitleItem implements ListItem {

    private String title;

    public TitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getViewType() {
        return R.layout.community_item_title;
    }

    @Override
    public void bindViewHolder(HLViewHolder holder, int position) {
        holder.setTextString(R.id.item_tv_title, title);
    }

    /**
     * Reports 0 as its span size, where most rows here report 1 or 2.
     */
    @Override
    public int getSpanSize() {
        return 0;
    }
}
