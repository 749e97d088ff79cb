/*
 * Draws the page indicator as a row of dots, one per page, in the five styles that
 * HLBaseVpIndicator.onDraw picks by slideMode, reading the page count, selected index, scroll
 * offset and colors the base class keeps up to date. initView sets the defaults: primary color for
 * the selected dot, white for the rest, a 3 dp radius and a 6 dp gap. Every style except scale
 * transition centres dots at y = radius; scale transition moves them to y = diameter and right by
 * one gap so enlarged dots stay inside the measured box.
 */
package com.torlavex.common.mySdk.kit.vp.indicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.torlavex.common.mySdk.R;

import app.util.ResourceUtils;

public class CircularIndicator extends HLBaseVpIndicator {
    private ArgbEvaluator colorEvaluator;
    private Paint paint;
    /**
     * radius and diameter are set once in initView from 3 dp.
     */
    private int radius;
    private int diameter;

    private void initView() {
        colorEvaluator = new ArgbEvaluator();
        paint = new Paint();
        paint.setAntiAlias(true);
        selectedColor = ResourceUtils.getColor(getContext(), R.color.colorPrimary);
        unselectedColor = ResourceUtils.getColor(getContext(), R.color.white);
        pageCount = 0;
        selectedPosition = 0;
        indicatorSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());
        radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getContext().getResources().getDisplayMetrics());
        diameter = radius << 1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for every dot, the gaps between them and two extra diameters; at 1 px per dp with 4
        // pages this is 24 + 18 + 12 = 54 px wide and 12 px high.
        int width = diameter * pageCount + (indicatorSpace * (pageCount - 1)) + (2 * diameter);
        // Twice the diameter, so a dot scaled to 1.5x around y = diameter in scale mode still
        // fits.
        int height = diameter << 1;
        setMeasuredDimension(width, height);
    }

    @Override
    public void drawDefault(Canvas canvas) {
        int cy = radius;
        for (int position = 0; position < pageCount; position++) {
            if (position == selectedPosition) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(unselectedColor);
            }
            // Dots sit diameter + indicatorSpace apart; with a 3 px radius and 6 px gap, dot 2 is
            // centred at 2 * 12 + 3 = 27.
            int cX = position * (diameter + indicatorSpace) + radius;
            canvas.drawCircle(cX, cy, radius, paint);
        }
    }

    @Override
    public void drawSliding(Canvas canvas) {
        // 绘制底层
        int cy = radius;
        paint.setColor(unselectedColor);
        int width = diameter + indicatorSpace;
        for (int position = 0; position < pageCount; position++) {
            int cX = position * width + radius;
            canvas.drawCircle(cX, cy, radius, paint);
        }
        // 绘制滑块
        paint.setColor(selectedColor);
        // The unselected row is drawn first, then the selected dot on top, shifted toward the next
        // dot by positionOffset.
        int cX = selectedPosition * width + radius;
        float offset = positionOffset * (diameter + radius);
        canvas.drawCircle(cX + offset, cy, radius, paint);
    }

    @Override
    public void drawWorm(Canvas canvas) {
        // 画底层
        int cy = radius;
        paint.setColor(unselectedColor);
        for (int position = 0; position < pageCount; position++) {
            int cX = position * (diameter + indicatorSpace) + radius;
            canvas.drawCircle(cX, cy, radius, paint);
        }
        // 选择画滑块
        paint.setColor(selectedColor);
        int width = diameter + indicatorSpace;
        int start = selectedPosition * (diameter + indicatorSpace);
        // Worm: until offset 0.5 only the right edge stretches, by up to one step; after that the
        // left edge follows. With a 12 px step, offset 0.25 gives left 0 and right 6, and offset
        // 0.75 gives left 6 and right 12.
        float left = Math.max((2 * (positionOffset - 0.5f) * width), 0f);
        float right = Math.min((2 * positionOffset * width), width);
        canvas.drawRoundRect(start + left, 0, start + diameter + right, getMeasuredHeight(), diameter, diameter, paint);
    }

    @Override
    public void drawColorTransition(Canvas canvas) {
        final int cy = radius;
        int width;
        int cX;
        // The dot after the selected one wraps to 0 on the last page, so the color hand-off runs
        // from the last dot to the first.
        for (int position = 0; position < pageCount; ++position) {
            width = indicatorSpace + diameter;
            cX = position * width + radius;
            if (position == selectedPosition) { // 当前指示器，颜色需过度到未选中的颜色
                // positionOffset 0 gives the full selected color and 1 the full unselected color.
                paint.setColor((int) colorEvaluator.evaluate(positionOffset, selectedColor, unselectedColor));
            } else if (position == (selectedPosition + 1 == pageCount ? 0 : selectedPosition + 1)) {
                // 是选中指示器的下一个，颜色需要过度到选中的颜色
                paint.setColor((int) colorEvaluator.evaluate(positionOffset, unselectedColor, selectedColor));
            } else { // 其余指示器都是未过渡的颜色
                paint.setColor(unselectedColor);
            }
            canvas.drawCircle(cX, cy, radius, paint);
        }
    }

    @Override
    public void drawScaleTransition(Canvas canvas) {
        //指示器的y坐标，宽高保持一致
        final int cy = diameter;
        int width;
        int cX;
        for (int position = 0; position < pageCount; position++) {
            width = indicatorSpace + diameter;
            // Shifted right by indicatorSpace and down to y = diameter, so the 1.5x dot at
            // position 0 (radius 4.5 around x = 9 with the numbers above) stays off the left and
            // top edges.
            cX = position * width + radius + indicatorSpace;
            if (position == selectedPosition) { // 当前指示器，颜色需过度到未选中的颜色
                // 设置颜色
                paint.setColor((int) colorEvaluator.evaluate(positionOffset,
                        selectedColor, unselectedColor));
                // 设置缩放,缩放中心为圆心，scale=1.5 ~~ 1
                canvas.save();
                // 1.5 at offset 0 down to 1 at offset 1; save and restore keep the scale from
                // reaching the other dots.
                float scale = 1.5f - 0.5f * positionOffset;
                canvas.scale(scale, scale, cX, cy);
                // 绘制
                canvas.drawCircle(cX, cy, radius, paint);
                canvas.restore();
            } else if (position == (selectedPosition + 1 == pageCount ? 0 : selectedPosition + 1)) {
                // 是选中指示器的下一个，颜色需要过度到选中的颜色
                paint.setColor((int) colorEvaluator.evaluate(positionOffset,
                        unselectedColor, selectedColor));
                // 设置缩放，缩放中心为圆心，scale=1 ~~ 1.5
                canvas.save();
                float scale = 1f + 0.5f * positionOffset;
                // Same centre formula as cX, reused here as the x coordinate.
                width = position * (indicatorSpace + diameter) + radius + indicatorSpace;
                canvas.scale(scale, scale, width, cy);
                // 绘制
                canvas.drawCircle(width, cy, radius, paint);
                canvas.restore();
            } else { // 其余指示器都是未过渡的颜色
                paint.setColor(unselectedColor);
                canvas.drawCircle(cX, cy, radius, paint);
            }
        }
    }

    public CircularIndicator(Context context) {
        super(context);
        // Runs after the base constructor, so these defaults replace the base values and the
        // setters can change them afterwards.
        initView();
    }

    public CircularIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
}
