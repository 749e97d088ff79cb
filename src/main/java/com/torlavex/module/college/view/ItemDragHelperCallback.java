/*
 * Lets a RecyclerView reorder its items by long-press drag, with swiping turned off. Drag
 * directions follow the layout manager, and each move is passed to the OnItemMoveListener as
 * adapter positions. Long-press drag stays off until setDragEnabled(true) is called.
 */
package com.torlavex.module.college.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private OnItemMoveListener listener;
    // 是否启用拖拽
    private boolean            dragEnabled;

    public ItemDragHelperCallback(OnItemMoveListener listener) {
        this.listener = listener;
    }

    /**
     * Grid and staggered grid layouts allow moves in all four directions; any other layout manager
     * allows only up and down.
     */
    private int getMovementDirections(RecyclerView recyclerView) {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if ((layoutManager instanceof GridLayoutManager)
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so a swipe never starts and onSwiped has nothing to handle.
        return makeMovementFlags(getMovementDirections(recyclerView), 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.dragEnabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder srcViewHolder, @NonNull RecyclerView.ViewHolder targetViewHolder) {
        // The listener's return value goes back to ItemTouchHelper, which treats true as a
        // completed move between the two positions.
        return listener.onItemMove(srcViewHolder.getAdapterPosition(),
                targetViewHolder.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {}

    public interface OnItemMoveListener {
        boolean onItemMove(int fromPosition, int toPosition);
    }
}
