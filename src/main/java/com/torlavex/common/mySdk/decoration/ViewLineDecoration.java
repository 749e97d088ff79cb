/*
 * Reserves a 1-pixel strip under each row except the last, and fills that strip with a light grey
 * rectangle in onDraw, beneath the children. Subclasses can change the paint or override lineLeft
 * and lineRight to inset the line horizontally.
 */
package com.torlavex.common.mySdk.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px light grey line under every row but the last, as wide as the row.
 */
public class ViewLineDecoration extends RecyclerView.ItemDecoration {

    /**
     * Protected so a subclass can change its colour or style.
     */
    protected final Paint paint;

    public ViewLineDecoration() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#f1f1f1"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // This strip is the space onDraw paints into. With 3 items, positions 0 and 1 get it and
        // position 2 does not.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? 1 : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The same test as getItemOffsets, so a line is drawn only where space was reserved.
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            // getBottom excludes the decoration's offset, so the rectangle from bottom to bottom +
            // 1 exactly fills the reserved pixel.
            int top = child.getBottom();
            c.drawRect(lineLeft(parent, child), top, lineRight(parent, child), top + 1, paint);
        }
    }

    /**
     * Left end of the line; defaults to the row's left edge. Override it to start the line later,
     * for example after an icon.
     */
    protected int lineLeft(RecyclerView parent, View child) {
        return child.getLeft();
    }

    /**
     * Right end of the line; defaults to the row's right edge.
     */
    protected int lineRight(RecyclerView parent, View child) {
        return child.getRight();
    }
}
