/*
 * Draws the page indicator as a row of rounded bars spanning the measured width, each page taking
 * width / pageCount with indicatorSpace cut from the right end of its slot. onMeasure computes
 * that item width and gives the view at least three bar heights of height. Sliding and worm styles
 * paint the unselected row first and then one moving highlight; the default and scale styles paint
 * each bar in its own color, scale growing the selected bar vertically by expandSize.
 */
package com.torlavex.common.mySdk.kit.vp.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

/**
 * 线性指示器
 */
public class LineIndicator extends HLBaseVpIndicator {
    private int barHeight;  //高度
    private int itemWidth;  //宽
    private Paint paint;
    private float cornerRadius;
    /**
     * How far the selected bar reaches above and below its normal size in scale mode.
     */
    private int expandSize;
    private ArgbEvaluator colorEvaluator;

    /**
     * With indicatorSpace 0 one continuous bar fills the width; otherwise one bar per page. It
     * ends with the selected color set, so callers draw the highlight next without resetting it.
     */
    private void drawBackground(Canvas canvas) {
        paint.setColor(unselectedColor);
        float start = 0f;
        float end;
        if (indicatorSpace == 0) {
            end = getMeasuredWidth();
            float bottom = barHeight;
            canvas.drawRoundRect(0, 0, end, bottom, cornerRadius, cornerRadius, paint);
        } else {
            for (int index = 0; index < pageCount; index++) {
                // Each page owns itemWidth and the gap is cut from its right end: width 300, 3
                // pages and a 10 px gap give bars 0-90, 100-190 and 200-290.
                end = index * itemWidth + itemWidth - indicatorSpace;
                canvas.drawRoundRect(start, 0, end, barHeight, cornerRadius, cornerRadius, paint);
                start = end + indicatorSpace;
            }
        }
        paint.setColor(selectedColor);
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(selectedColor);
        barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        expandSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        cornerRadius = 32f;
        colorEvaluator = new ArgbEvaluator();
    }

    @Override
    public void drawDefault(Canvas canvas) {
        float start = 0f;
        float end;
        for (int index = 0; index < pageCount; index++) {
            if (index == selectedPosition) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            end = index * itemWidth + itemWidth - indicatorSpace;
            canvas.drawRoundRect(start, 0, end, barHeight, cornerRadius, cornerRadius, paint);
            start = end + indicatorSpace;
        }
    }

    @Override
    public void drawSliding(Canvas canvas) {
        // 绘制底层
        drawBackground(canvas);
        // The highlight moves one whole itemWidth per page: itemWidth 100, dot 1 and offset 0.3
        // give 130 to 220 with a 10 px gap.
        float offset = itemWidth * positionOffset;
        float start = selectedPosition * itemWidth + offset; //绘制起始点
        float end = start + itemWidth - indicatorSpace;
        canvas.drawRoundRect(start, 0, end, barHeight, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void drawWorm(Canvas canvas) {
        drawBackground(canvas);
        float left, right;
        int start = selectedPosition * itemWidth;
        // Until halfway the right edge stretches toward the next bar; after that the left edge
        // catches up. Offset 0.75 with itemWidth 100 gives left 50 and right 100.
        if (positionOffset <= 0.5f) {
            left = 0;
            right = itemWidth * 2 * positionOffset;
        } else {
            left = itemWidth * 2 * (positionOffset - 0.5f);
            right = itemWidth;
        }
        canvas.drawRoundRect(start + left, 0, start + itemWidth + right - indicatorSpace, barHeight, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void drawColorTransition(Canvas canvas) {

    }

    @Override
    public void drawScaleTransition(Canvas canvas) {
        float start = 0f;
        float end;
        // Bars are centred vertically so the selected bar can grow by expandSize above and below.
        int centerY = getMeasuredHeight() / 2;
        float itemTop = centerY - (barHeight >> 1);
        float itemBottom = centerY + (barHeight >> 1);
        for (int index = 0; index < pageCount; index++) {
            end = index * itemWidth + itemWidth - indicatorSpace; //绘制居右，需要预留足够空间（spacing）
            if (index == selectedPosition) {
                paint.setColor((int) colorEvaluator.evaluate(positionOffset, selectedColor, unselectedColor));
                // The selected bar is barHeight + 2 * expandSize tall at offset 0 and barHeight at
                // 1; with 2 px values in a 6 px view, top and bottom go from 0 and 6 to 2 and 4.
                canvas.drawRoundRect(start, itemTop - expandSize + (expandSize * positionOffset), end, expandSize + itemBottom - (expandSize * positionOffset), cornerRadius, cornerRadius, paint);
            } else if (index == (selectedPosition + 1 == pageCount ? 0 : selectedPosition + 1)) { // 选择下一个位置
                paint.setColor((int) colorEvaluator.evaluate(positionOffset, unselectedColor, selectedColor));
                float left = (selectedPosition + 1 == pageCount ? 0 : selectedPosition + 1) * itemWidth;
                float right = left + itemWidth - indicatorSpace;
                canvas.drawRoundRect(left, itemTop - (expandSize * positionOffset), right, itemBottom + (expandSize * positionOffset), cornerRadius, cornerRadius, paint);
            } else {
                paint.setColor(unselectedColor);
                canvas.drawRoundRect(start, itemTop, end, itemBottom, cornerRadius, cornerRadius, paint);
            }
            start = end + indicatorSpace; //每回画一个item后，更新绘制的起始点
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height;
        // Height is at least three bar heights, leaving room for the grown bar in scale mode.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = barHeight * 3;
        } else {
            height = getMeasuredHeight() < barHeight * 3 ? barHeight * 3 : getMeasuredHeight();
        }
        // Integer division; with no pages the previous itemWidth stays.
        if (pageCount != 0) itemWidth = width / pageCount;
        setMeasuredDimension(width, height);
    }

    public LineIndicator(Context context, int barHeight) {
        super(context);
        initView();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
