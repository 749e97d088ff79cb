/*
 * Contract for list rows: binding data to a holder, view type, span size.
 */
package app.ui.list.item;

import com.torlavex.common.mySdk.kit.adapter.HLViewHolder;

/**
 * Item 抽象
 */
public interface ListItem {

    void bindViewHolder(HLViewHolder viewHolder, int index);

    int getViewType();

    int getSpanSize();

}
