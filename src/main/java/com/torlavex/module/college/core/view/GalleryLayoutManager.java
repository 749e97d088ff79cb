/*
 * Positions every item from one scroll offset and keeps no per-view state. onLayoutChildren and
 * scrollHorizontallyBy both clamp scrollOffset, scrap all children and call fill, which works out
 * each visible item's place from that offset. The width is measured once from item 0 and reused,
 * so all position math assumes equal widths. attach must run first so the pending position applies
 * on the first layout and the LinearSnapHelper can snap, using computeScrollVectorForPosition.
 * transformChildren runs after every layout and scroll to report distances to the ItemTransformer.
 */
package com.torlavex.module.college.core.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery layout: items of equal width sit side by side in one horizontal row, the selected item
 * centred in the RecyclerView, and a snap helper brings the nearest item to the centre after a
 * scroll or fling. An {@link ItemTransformer} is told, for every laid-out item, how far it is from
 * the centre (0 at the centre, ±1 one item away).
 */
public class GalleryLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private ItemTransformer itemTransformer;

    /** Horizontal scroll distance from the state where item 0 is centred. */
    private int scrollOffset;

    /**
     * Decorated width of item 0, set on the first real layout and never measured again; while it
     * is 0, scrolling and transforms do nothing.
     */
    private int itemWidth;

    /**
     * Adapter position to centre on the next layout; onLayoutChildren uses it and resets it.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    private final LinearSnapHelper snapHelper = new LinearSnapHelper();

    /**
     * Callers pass 0 ({@link RecyclerView#HORIZONTAL}); items are always laid out horizontally.
     */
    public GalleryLayoutManager(int orientation) {
    }

    /**
     * Becomes the layout manager of the RecyclerView, centring the item at selectedPosition on the
     * first layout and snapping items to the centre from then on.
     */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        // Negative positions, NO_POSITION included, become 0, so the first layout centres item 0.
        pendingPosition = Math.max(0, selectedPosition);
        recyclerView.setLayoutManager(this);
        // Clears any fling listener already set, because SnapHelper.attachToRecyclerView throws
        // IllegalStateException when one exists.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items the offset is reset, so a later data set starts at item 0.
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        // Pre-layout passes are skipped, so predictive item animations get no pre-layout
        // positions.
        if (state.isPreLayout()) {
            return;
        }
        if (itemWidth == 0) {
            // All items are taken to be as wide as the first one.
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            recycler.recycleView(first);
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // Example: pending 7 with 5 items and itemWidth 200 gives min(7, 4) * 200 = 800, which
            // centres the last item.
            scrollOffset = Math.min(pendingPosition, state.getItemCount() - 1) * itemWidth;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        // Keeps the offset within 0..(count-1)*itemWidth, so a shrunk data set cannot leave it
        // past the last item; 5 items of 200 allow 0..800.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset(state.getItemCount())));
        // Every child is scrapped and fill takes back only the visible ones, so each layout
        // rebuilds the whole row.
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state.getItemCount());
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Before the first layout has measured itemWidth there is nothing to scroll; returning 0
        // tells RecyclerView that no distance was used.
        if (getChildCount() == 0 || dx == 0 || itemWidth == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(scrollOffset + dx, maxOffset(state.getItemCount())));
        // At either end less than dx is used; e.g. offset 750, dx 100 and max 800 give target 800
        // and consumed 50, which RecyclerView sees as hitting the end.
        int consumed = target - scrollOffset;
        scrollOffset = target;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state.getItemCount());
        // Views scrapped above that are no longer on screen go back to the pool.
        List<RecyclerView.ViewHolder> left = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : left) {
            recycler.recycleView(holder.itemView);
        }
        transformChildren();
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // The jump happens on the requested layout, where the position is clamped to the last
        // item.
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        // Gives only a direction: -1 when the target's offset lies left of the current one,
        // otherwise 1; the smooth scroller moves that way until the target view is laid out, then
        // CenterSmoothScroller centres it.
        return new PointF(targetPosition * itemWidth < scrollOffset ? -1 : 1, 0);
    }

    private int maxOffset(int itemCount) {
        // The offset at which the last item is centred; 0 for one item or none.
        return Math.max(0, (itemCount - 1) * itemWidth);
    }

    /**
     * Adds the items that fall within the width, left of centre first; item i's left edge is
     * centre - itemWidth / 2 + i * itemWidth - scrollOffset.
     */
    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        // Example: width 1080, no padding, itemWidth 400 and offset 800 give start = 340 - 800 =
        // -460, so item 2's left edge is 340 and it sits centred.
        int start = getPaddingLeft() + (getHorizontalSpace() - itemWidth) / 2 - scrollOffset;
        // -start / itemWidth counts whole widths before the left edge; with start -460 and width
        // 400 the loop begins at item 1, whose left is -60 and which is still partly visible.
        int first = start < 0 ? Math.min(itemCount - 1, -start / itemWidth) : 0;
        for (int i = first; i < itemCount; i++) {
            int left = start + i * itemWidth;
            if (left >= getWidth() - getPaddingRight()) {
                break;
            }
            // Drops items that end at or before the left padding, which the starting index does
            // not rule out when there is padding.
            if (left + itemWidth <= getPaddingLeft()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int height = getDecoratedMeasuredHeight(child);
            // The child is centred vertically by its own measured height, while its width is
            // forced to itemWidth below.
            int top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + height);
        }
    }

    private void transformChildren() {
        if (itemTransformer == null || itemWidth == 0) {
            return;
        }
        // Centre of the padded area, matching the centre that fill places the selected item on.
        float centre = getPaddingLeft() + getHorizontalSpace() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCentre = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // Example: itemWidth 400 and a child centred 400 px right of the view's centre give
            // 1.0; 200 px left gives -0.5.
            itemTransformer.transformItem(this, child, (childCentre - centre) / itemWidth);
        }
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Scrolls until the target item is centred rather than at the start.
     */
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Moves the view's centre onto the box's centre and ignores snapPreference; e.g. box
            // 0..1000 and view 700..900 give 500 - 800 = -300.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    /**
     * Told of each laid-out item and its distance from the centre in item widths.
     */
    public interface ItemTransformer {
        /**
         * fraction is signed: negative left of centre, positive right, in whole item widths.
         */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
