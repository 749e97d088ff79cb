/*
 * Draws a thin horizontal scroll indicator: a full-width background bar with a thumb one fifth as
 * wide that slides with a progress value. onMeasure derives the thumb width and its travel range
 * from the measured width. setProgress stores the position, and onDraw paints the background first
 * and the thumb over it.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.myStyle.R;

import java.lang.ref.WeakReference;

import app.util.ResourceUtils;

public class RvHorizontalIndicator extends View {

    private int progressColor;
    private int backgroundColor;
    private Paint paint;
    private int height;

    private float progress;

    private WeakReference<ViewPager> viewPager;

    private int indicatorWidth;
    private int progressRange;

    public RvHorizontalIndicator(Context context) {
        super(context);
        initPaint();
    }

    public RvHorizontalIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RvHorizontalIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        progressColor = ResourceUtils.getColor(getContext(), R.color.colorPrimary);
        backgroundColor = ResourceUtils.getColor(getContext(), R.color.colorPrimaryLight);
        paint.setColor(progressColor);
        // A 2 dp bar height, used only until onMeasure replaces it with the measured height.
        height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext()
                .getResources()
                .getDisplayMetrics());
    }

    public void setColors(@ColorInt int progressColor, @ColorInt int backgroundColor) {
        this.progressColor = progressColor;
        this.backgroundColor = backgroundColor;
        // postInvalidate lets the colors and progress be changed from any thread.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int w = getMeasuredWidth();
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, w, height, paint);
        // A width of 500 gives a 100 px thumb and a 400 px range, so progress 0.5 draws the thumb
        // from 200 to 300. Progress 0 touches the left edge and 1 the right; values outside 0..1
        // push the thumb past the edges.
        int left = (int) (progress * progressRange);
        int right = left + indicatorWidth;
        paint.setColor(progressColor);
        canvas.drawRect(left, 0, right, height, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidth = getMeasuredWidth();
        int newHeight = getMeasuredHeight();
        // The bar fills the whole measured height rather than a fixed thickness.
        height = newHeight;
        indicatorWidth = newWidth / 5;
        progressRange = newWidth - indicatorWidth;
        setMeasuredDimension(newWidth, newHeight);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
