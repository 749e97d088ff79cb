/*
 * Spaces the rows of a template-driven list by setting each row view's padding by its view type,
 * read from a copy of the rows indexed by adapter position. Course template 1 and 3 and bundle
 * template 1 rows get a larger side and a smaller side, chosen by the parity of the item's
 * itemPosition and of the adapter position. Several full-width templates get largeMargin on both
 * sides and the bottom, and advert banners get it on top and bottom. clearItems empties the copy,
 * which stops the padding changes until setItems is called again.
 */
package com.torlavex.module.college.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;
import college.item.BundleTemplate1Item;
import college.item.CourseTemplate1Item;
import college.item.CourseTemplate3Item;

import java.util.ArrayList;
import java.util.List;

public class TemplateMarginDecoration extends RecyclerView.ItemDecoration {
    private int largeMargin;
    private int smallMargin;
    private List<ListItem> items = new ArrayList<>();

    public TemplateMarginDecoration(Context context) {
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    /**
     * With an even spanCount, an even itemPosition gets largeMargin on the left and an odd one on
     * the right; an odd spanCount swaps the sides. Example: spanCount 1 with itemPosition 0 gives
     * (0, 0, largeMargin, 0).
     */
    private void setItemOffset(int spanCount, int itemCount, int itemPosition, Rect outRect) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                outRect.set(largeMargin, 0, 0, 0);
            } else {
                outRect.set(0, 0, largeMargin, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                outRect.set(0, 0, largeMargin, 0);
            } else {
                outRect.set(largeMargin, 0, 0, 0);
            }
        }
    }

    /**
     * Sets padding only on left and right. Example: spanCount 2 with itemPosition 2 gives
     * (largeMargin, 0, smallMargin, 0) and itemPosition 3 gives (smallMargin, 0, largeMargin, 0);
     * an odd spanCount swaps them.
     */
    private void setItemPadding(int spanCount, int itemCount, int itemPosition, View view) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                view.setPadding(largeMargin, 0, smallMargin, 0);
            } else {
                view.setPadding(smallMargin, 0, largeMargin, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                view.setPadding(smallMargin, 0, largeMargin, 0);
            } else {
                view.setPadding(largeMargin, 0, smallMargin, 0);
            }
        }
    }

    public void clearItems() {
        items.clear();
    }


    /**
     * Copies the given rows, so later changes to the caller's list are not seen until the next
     * call.
     */
    public void setItems(List<ListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        // With an empty copy nothing is touched; a non-empty copy shorter than the adapter makes
        // items.get throw.
        if (!items.isEmpty() && itemPosition != RecyclerView.NO_POSITION) {
            ListItem listItem = items.get(itemPosition);
            if (listItem.getViewType() == R.layout.college_item_course_template_1) {
                CourseTemplate1Item item = (CourseTemplate1Item) listItem;
                // Passes the item's itemPosition in the spanCount slot and the adapter position as
                // itemPosition.
                setItemPadding(item.itemPosition, item.itemCount, itemPosition, view);
            } else if (listItem.getViewType() == R.layout.college_item_bundle_template_1) {
                BundleTemplate1Item item = (BundleTemplate1Item) listItem;
                setItemPadding(item.itemPosition, item.itemCount, itemPosition, view);
            } else if (listItem.getViewType() == R.layout.college_item_course_template_3) {
                CourseTemplate3Item item = (CourseTemplate3Item) listItem;
                setItemPadding(item.itemPosition, item.itemCount, itemPosition, view);
            } else if (listItem.getViewType() == R.layout.college_item_trade_info
                    || listItem.getViewType() == R.layout.college_item_course_template_2
                    || listItem.getViewType() == R.layout.college_item_course_template_4
                    || listItem.getViewType() == R.layout.college_item_bundle_template_2
                    || listItem.getViewType() == R.layout.college_item_watch_point_template) {
                view.setPadding(largeMargin, 0, largeMargin, largeMargin);
            } else if (listItem.getViewType() == R.layout.college_item_advert_banner) {
                view.setPadding(0, largeMargin, 0, largeMargin);
            }
        }
    }
}
