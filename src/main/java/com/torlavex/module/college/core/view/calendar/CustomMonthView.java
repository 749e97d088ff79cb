/*
 * Renders month-grid cells for the calendar library's MonthView. The constructor prepares paints
 * and gives the library's selection paint a solid blur, and onPreviewHook sizes the selection
 * circle from the current cell size. The library then calls the draw hooks per cell, passing the
 * cell's top-left corner. Selected cells get a glowing circle, scheme days get a dot in the skin's
 * primary colour near the bottom, and day numbers are coloured by weekend and month membership.
 */
package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.haibin.calendarview.MonthView;
import com.torlavex.module.college.R;

import com.haibin.calendarview.Calendar;

import skin.support.content.res.SkinCompatResources;

public class CustomMonthView extends MonthView {
    private int circleRadius;
    private Paint schemeTextPaint = new Paint();
    private Paint schemeBgPaint;
    private Paint selectedTextPaint = new Paint();
    private Paint todayDotPaint = new Paint();
    private float dotRadius;
    private int dotSpacing;
    private float topOffset;
    private Paint whiteTextPaint = new Paint();
    private float textBaseline;


    public CustomMonthView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(0xff489DFF);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setAntiAlias(true);
        whiteTextPaint.setStyle(Paint.Style.FILL);
        whiteTextPaint.setTextAlign(Paint.Align.CENTER);
        whiteTextPaint.setFakeBoldText(true);
        whiteTextPaint.setColor(0xffffffff);
        schemeBgPaint = new Paint();
        schemeBgPaint.setAntiAlias(true);
        schemeBgPaint.setStyle(Paint.Style.FILL);
        schemeBgPaint.setColor(0xffeaeaea);
        todayDotPaint.setAntiAlias(true);
        todayDotPaint.setStyle(Paint.Style.FILL);
        todayDotPaint.setTextAlign(Paint.Align.CENTER);
        todayDotPaint.setColor(0xffff0000);
        topOffset = dpToPx(getContext(), 7);
        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = whiteTextPaint.getFontMetrics();
        // Offsets from topOffset by subtracting the font descent and adding half the font's full
        // height plus 1dp, measured with whiteTextPaint's default text size.
        textBaseline = topOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);
        // The software layer lets the blur mask filters render. SOLID keeps each shape opaque and
        // adds a 28 px blurred halo outside its edge.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, whiteTextPaint);
        whiteTextPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    private static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 rounds to the nearest pixel: 7dp at density 1.5 gives 10.5 + 0.5 = 11 px.
        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        selectedTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Division happens before multiplication, so a 100 x 120 cell gives 100 / 11 = 9, then 9 *
        // 5 = 45 px, a little under half the smaller side.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        isSelected(calendar);
        // The colour is reread from skin resources on every draw, so a skin change appears without
        // recreating the view.
        todayDotPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        // The dot is centred on x + mItemWidth / 2 and sits four spacing units (12dp) up from
        // y + mItemHeight.
        canvas.drawCircle(x + (mItemWidth / 2), y + mItemHeight - dotSpacing * 4, dotRadius, todayDotPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Returning true lets the library go on to draw the scheme for a selected cell as well.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, circleRadius, this.mSelectedPaint);
        return true;

    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;

        // The paints are shared by all cells, so both branches must set every colour on each call;
        // otherwise a weekend's blue would carry over to the next cell.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xff489DFF);
            mCurMonthLunarTextPaint.setColor(0xff489DFF);
            mSchemeTextPaint.setColor(0xff489DFF);
            mSchemeLunarTextPaint.setColor(0xff489DFF);
            mOtherMonthLunarTextPaint.setColor(0xff489DFF);
            mOtherMonthTextPaint.setColor(0xff489DFF);
        } else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffCFCFCF);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffCFCFCF);
            mOtherMonthTextPaint.setColor(0xffE1E1E1);
            mOtherMonthLunarTextPaint.setColor(0xffE1E1E1);
        }
        // Selected cells always use the library's select paint. Scheme days use the scheme paint
        // only inside the current month. All other cells use the today paint, then the
        // current-month paint, then the other-month paint, in that order of priority.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
