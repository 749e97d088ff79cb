/*
 * Sets the spacing around each row of a list from a copy of its rows. A row whose view type is the
 * live-info layout gets largeMargin on its left, right and bottom, and any other row gets none.
 * The copy is given through setItems and is indexed by adapter position; while it is empty, the
 * superclass's offsets stay.
 */
package com.torlavex.module.college.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;

import java.util.ArrayList;
import java.util.List;

public class LiveMarginDecoration extends RecyclerView.ItemDecoration {
    private int largeMargin;
    private int mediumMargin;
    private int smallMargin;
    /**
     * Copy of the adapter's rows. getItemOffsets indexes it by adapter position, so it has to
     * match the adapter's order and length.
     */
    private List<ListItem> items = new ArrayList<>();

    public LiveMarginDecoration(Context context) {
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        mediumMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
    }

    /**
     * Replaces the held rows rather than appending, so each call has to pass the full list.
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
        if (itemPosition != RecyclerView.NO_POSITION && !items.isEmpty()) {
            // The adapter position can be NO_POSITION (-1) for a view being removed, so such
            // views are skipped.
            ListItem listItem = items.get(itemPosition);
            if (listItem.getViewType() == R.layout.college_item_live_info) {
                outRect.set(largeMargin, 0, largeMargin, largeMargin);
            } else {
                outRect.set(0, 0, 0, 0);// 其它实现全屏宽度
            }
        }
    }
}
