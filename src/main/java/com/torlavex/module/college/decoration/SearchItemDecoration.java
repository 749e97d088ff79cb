/*
 * Loads three margin sizes and a line Paint, and keeps a list of rows that can be replaced or
 * extended; getItemOffsets leaves the offsets as the superclass sets them. The two private helpers
 * pick which side of a row gets largeMargin from the parity of spanCount and itemPosition. One
 * writes into the offset rect and the other into the view's padding.
 */
package com.torlavex.module.college.decoration;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;

import java.util.ArrayList;
import java.util.List;

public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private int largeMargin;
    private int mediumMargin;
    private int smallMargin;
    private Paint linePaint;
    private List<Object> items = new ArrayList<>();

    public SearchItemDecoration(Context context) {
        largeMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        mediumMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_8);
        smallMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.color_line));
    }

    /**
     * With an even spanCount, an even itemPosition gets largeMargin on the right and an odd one on
     * the left; an odd spanCount swaps the sides. Example: spanCount 3 with itemPosition 4 takes
     * the odd/even branch, so the rect becomes (largeMargin, 0, 0, 0).
     */
    private void setItemOffset(int spanCount, int itemCount, int itemPosition, Rect outRect) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                outRect.set(0, 0, largeMargin, 0);
            } else {
                outRect.set(largeMargin, 0, 0, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                outRect.set(largeMargin, 0, 0, 0);
            } else {
                outRect.set(0, 0, largeMargin, 0);
            }
        }
    }

    /**
     * Applies the same parity rule to padding: top is always largeMargin and bottom 0, with
     * largeMargin on one side and smallMargin on the other. Example: spanCount 2 with itemPosition
     * 1 gives padding (largeMargin, largeMargin, smallMargin, 0).
     */
    private void setItemPadding(int spanCount, int itemCount, int itemPosition, View view) {
        if (spanCount % 2 == 0) {
            // 双数
            if (itemPosition % 2 == 0) {
                view.setPadding(smallMargin, largeMargin, largeMargin, 0);
            } else {
                view.setPadding(largeMargin, largeMargin, smallMargin, 0);
            }
        } else {
            // 单数
            if (itemPosition % 2 == 0) {
                view.setPadding(largeMargin, largeMargin, smallMargin, 0);
            } else {
                view.setPadding(smallMargin, largeMargin, largeMargin, 0);
            }
        }
    }

    /**
     * Appends to the held list, while setItems replaces it.
     */
    public void addItems(List<Object> items) {
        this.items.addAll(items);
    }

    public void setItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
    }
}
