/*
 * Draws a thin divider in a fixed light colour under each attached row of a RecyclerView except
 * the last, painted over the items.
 */
package com.torlavex.module.community.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.R;

public class InterlocutorLineDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;

    public InterlocutorLineDecoration() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#f1f1f1"));
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        // Only attached children are visited. With 3 of them, lines go under children 0 and 1, and
        // the loop stops before the last one.
        for (int i = 0; i < childCount; i++) {
            if (i == childCount - 1) {
                break;
            }
            View child = parent.getChildAt(i);
            int startPadding = child.getResources().getDimensionPixelSize(R.dimen.dp_16);
            int left = child.getLeft();
            // The line starts dp_16 below the child's bottom edge, is dp_1 tall and spans the
            // child's full width.
            int top = child.getBottom() + startPadding;
            int right = child.getRight();
            int bottom = top + child.getResources().getDimensionPixelOffset(R.dimen.dp_1);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
