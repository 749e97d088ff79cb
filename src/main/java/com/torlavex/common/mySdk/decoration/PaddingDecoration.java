/*
 * Converts dp to pixels once, when it is built. It uses the row's adapter position and the state's
 * item count to put the top padding only on the first row and the bottom padding only on the last.
 */
package com.torlavex.common.mySdk.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the list as a whole (in dp): left and right on every row, top above the first row and
 * bottom below the last one.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * 8dp above the first and below the last row.
     */
    public PaddingDecoration(Context context) {
        // No side padding.
        this(context, 0, 8, 0, 8);
    }

    /**
     * The same padding on all four sides.
     */
    public PaddingDecoration(Context context, int paddingDp) {
        this(context, paddingDp, paddingDp, paddingDp, paddingDp);
    }

    public PaddingDecoration(Context context, int leftDp, int topDp, int rightDp, int bottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        this.left = (int) (leftDp * density + 0.5f);
        this.top = (int) (topDp * density + 0.5f);
        this.right = (int) (rightDp * density + 0.5f);
        this.bottom = (int) (bottomDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, position 0 gets the top padding and position 4 gets the bottom padding.
        // Positions 1 to 3 get only the sides. A one-item list gets both on its single row.
        outRect.set(left, position == 0 ? top : 0, right, position == count - 1 ? bottom : 0);
    }
}
