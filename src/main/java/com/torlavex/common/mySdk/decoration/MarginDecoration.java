/*
 * Converts four dp values to pixels once, at construction. It then gives every row the same
 * insets, with no special case for the first or last row.
 */
package com.torlavex.common.mySdk.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same margin (in dp) around every row.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * 16dp at the sides and above each row.
     */
    public MarginDecoration(Context context) {
        // The bottom margin is 0, so the space between rows is the 16dp top margin alone, and no
        // margin appears below the last row.
        this(context, 16, 16, 16, 0);
    }

    public MarginDecoration(Context context, int leftDp, int topDp, int rightDp, int bottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel. At density 1.5, 16dp is 24.0 and gives 24.
        this.left = (int) (leftDp * density + 0.5f);
        this.top = (int) (topDp * density + 0.5f);
        this.right = (int) (rightDp * density + 0.5f);
        this.bottom = (int) (bottomDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Adjacent rows' insets add up rather than merge. With 8dp at top and bottom, two rows end
        // up 16dp apart.
        outRect.set(left, top, right, bottom);
    }
}
