/*
 * Limits the row divider to the list's padded content area. Both ends come from the RecyclerView's
 * padding and width, so a row's own left or right margin never shifts the line.
 */
package com.torlavex.common.mySdk.decoration;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row line drawn across the whole list width, ignoring the rows' side margins.
 */
public class ViewLineNotMarginDecoration extends ViewLineDecoration {

    @Override
    protected int lineLeft(RecyclerView parent, View child) {
        return parent.getPaddingLeft();
    }

    @Override
    protected int lineRight(RecyclerView parent, View child) {
        return parent.getWidth() - parent.getPaddingRight();
    }
}
