/*
 * Sets item spacing by parity of adapter position. Even positions get a full 16dp on the left and
 * half on the right, and odd positions get the mirror. Two neighbouring items therefore have a
 * full 16dp between them, and every item gets 16dp below it.
 */
package com.torlavex.module.me.decoration;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseApp;

public class AboutUsDecoration extends RecyclerView.ItemDecoration
{
    /**
     * 16dp converted to pixels once per decoration instance; at density 2.0 that is 32px, which
     * makes halfPadding 16px.
     */
    private int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, BaseApp.getAppContext().getResources().getDisplayMetrics()));
    private int halfPadding = padding / 2;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // getChildAdapterPosition returns -1 for a view with no adapter position, and -1 % 2 is
        // -1, not 0, so such a view takes the odd-position offsets.
        if (parent.getChildAdapterPosition(view) % 2 == 0)
        {
            outRect.set(padding, 0, halfPadding, padding);
        }
        else
        {
            outRect.set(halfPadding, 0, padding, padding);
        }
    }
}
