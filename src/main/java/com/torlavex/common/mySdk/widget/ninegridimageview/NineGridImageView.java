/*
 * Lays out up to nine adapter-made image views in a grid of square cells. setImages rebuilds the
 * children and picks the column count, onMeasure sizes each child and derives the height from the
 * row count, and onLayout places the cells row by row. The adapter must be set before setImages,
 * since setImages creates children only when an adapter is present and setAdapter does not rebuild
 * them. Taps and long presses report the cell's position and the shown list to the adapter.
 */
package com.torlavex.common.mySdk.widget.ninegridimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.image.BaseImageAdapter;

/**
 * Up to nine pictures in a grid of square cells, three to a row (two for four pictures). The
 * adapter creates and fills the image views and handles taps (preview) and long presses.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int gap;
    private BaseImageAdapter<T> adapter;
    private List<T> images = new ArrayList<>();
    private int columns = 3;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four dp rounded to whole pixels; at density 3 that is 12 + 0.5 = 12.5, truncated to 12.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(BaseImageAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * Shows the pictures (the first nine). showStyle chooses the layout; 0 is the grid, the only
     * style there is.
     */
    public void setImages(List<T> list, int showStyle) {
        removeAllViews();
        // A copy of the first nine items, so later changes to the caller's list don't alter what
        // previews receive.
        images = new ArrayList<>(list.subList(0, Math.min(list.size(), MAX_COUNT)));
        columns = images.size() == 4 ? 2 : 3;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < images.size(); i++) {
            final int position = i;
            final ImageView imageView = adapter.createImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onPreview(getContext(), imageView, position, images);
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return adapter.onLongPress(getContext(), imageView, position, images);
                }
            });
            addView(imageView);
            adapter.bindImage(getContext(), imageView, images.get(i));
        }
        requestLayout();
    }

    private int cellSize(int width) {
        // Always a third of the inner width less two gaps, even with two columns, so four pictures
        // fill two-thirds of the width. For example, width 1080 with no padding and gap 12 gives
        // (1080 - 24) / 3 = 352.
        return (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int cell = Math.max(0, cellSize(width));
        int rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Example: five pictures in three columns give (5 + 2) / 3 = 2 rows, so with cell 352 and
        // gap 12 the height is 2 × 352 + 12 = 716, plus vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = Math.max(0, cellSize(r - l));
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
