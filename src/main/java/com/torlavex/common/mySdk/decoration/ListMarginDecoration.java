/*
 * Computes pixel spacing once from the display density when it is built. For every row, it sets
 * side insets and a bottom gap, plus a top gap on the first row only.
 */
package com.torlavex.common.mySdk.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Card-list spacing: 16dp at the sides, 12dp between rows and at both ends of the list.
 */
public class ListMarginDecoration extends RecyclerView.ItemDecoration {

    private final int side;
    private final int gap;

    public ListMarginDecoration(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel. At density 2, side is 32 and gap is 24.
        this.side = (int) (16 * density + 0.5f);
        this.gap = (int) (12 * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the first row gets a top gap, and every row gets a bottom gap. So there is exactly
        // one gap between rows and one below the last row. A row being removed reports position -1
        // and gets no top gap.
        outRect.set(side, position == 0 ? gap : 0, side, gap);
    }
}
