/*
 * Renders week-row cells for the calendar library's WeekView, each a day number above a lunar
 * line. The constructor prepares paints and blurs the selection paint, and onPreviewHook sizes the
 * selection circle that onDrawSelected fills. onDrawScheme puts a small dot near the bottom of the
 * cell. onDrawText draws a grey disc for today, a scheme badge with text in the top-right corner,
 * and the two text lines. Each hook receives only the cell's x, so vertical positions are measured
 * from the top of the view.
 */
package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.WeekView;

import com.haibin.calendarview.Calendar;

public class CustomWeekView extends WeekView {
    private float schemeRadius;
    private float textBaseline;
    private float dotRadius;
    private Paint schemeDotPaint;
    private Paint lunarTextPaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private Paint todayPaint = new Paint();
    private Paint selectedBgPaint;
    private int circleRadius;
    private int dotSpacing;

    public CustomWeekView(Context context) {
        super(context);

        lunarTextPaint.setTextSize(dpToPx(context, 8));
        lunarTextPaint.setColor(0xffffffff);
        lunarTextPaint.setAntiAlias(true);
        lunarTextPaint.setFakeBoldText(true);

        selectedTextPaint.setColor(0xff489DFF);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);

        schemeDotPaint = new Paint();
        schemeDotPaint.setAntiAlias(true);
        schemeDotPaint.setStyle(Paint.Style.FILL);
        schemeDotPaint.setTextAlign(Paint.Align.CENTER);
        schemeDotPaint.setFakeBoldText(true);
        schemeDotPaint.setColor(0xffffffff);


        todayPaint.setAntiAlias(true);
        todayPaint.setStyle(Paint.Style.FILL);
        todayPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(0xffff0000);

        selectedBgPaint = new Paint();
        selectedBgPaint.setAntiAlias(true);
        selectedBgPaint.setStyle(Paint.Style.FILL);
        selectedBgPaint.setColor(0xffeaeaea);
        schemeRadius = dpToPx(getContext(), 7);
        dotSpacing = dpToPx(getContext(), 3);
        dotRadius = dpToPx(context, 2);
        Paint.FontMetrics fontMetrics = schemeDotPaint.getFontMetrics();
        // Baseline for the badge text: schemeRadius minus the font descent, plus half the font's
        // full height and 1dp, measured with schemeDotPaint's default text size.
        textBaseline = schemeRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(), 1);
        // The software layer lets the blur mask filters render. SOLID keeps each shape opaque and
        // adds a 28 px halo outside it.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        mSelectedPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
        setLayerType(View.LAYER_TYPE_SOFTWARE, schemeDotPaint);
        schemeDotPaint.setMaskFilter(new BlurMaskFilter(28, BlurMaskFilter.Blur.SOLID));
    }

    private static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;

        return (int) (dp * density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        selectedTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division comes first, so a 90 px-wide cell gives 90 / 11 = 8, then 8 * 5 = 40
        // px.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        // The dot is white when isSelected(calendar) returns true and grey otherwise. It sits three
        // spacing units (9dp) up from mItemHeight.
        boolean haveScheme = isSelected(calendar);
        if (haveScheme) {
            todayPaint.setColor(0xffffffff);
        } else {
            todayPaint.setColor(0xff888888);
        }
        canvas.drawCircle(x + (mItemWidth / 2), mItemHeight - dotSpacing * 3, dotRadius, todayPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        // Centred vertically on mItemHeight / 2 because the row has no y offset. Returning true
        // lets the library still draw the scheme.
        canvas.drawCircle(x + mItemWidth / 2, mItemHeight / 2, circleRadius, this.mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Both text lines are placed relative to mTextBaseLine. With mItemHeight = 120, the first
        // line sits 20 px above mTextBaseLine and the second 12 px below it.
        int top = -mItemHeight / 6;
        // Draws a grey disc behind isCurrentDay() cells, but not when the cell is selected.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, circleRadius, selectedBgPaint);
        }
        if (hasScheme) {
            // The scheme dot sits near the top-right corner. Its centre is dotSpacing +
            // schemeRadius / 2 in from x + mItemWidth, and dotSpacing + schemeRadius down.
            canvas.drawCircle(x + mItemWidth - dotSpacing - schemeRadius / 2, dotSpacing + schemeRadius, schemeRadius, schemeDotPaint);
            // The badge text takes each day's scheme colour, while the badge disc keeps
            // schemeDotPaint's white.
            lunarTextPaint.setColor(calendar.getSchemeColor());
            String text = calendar.getScheme();
            // lunarTextPaint keeps its default left alignment, so the text starts schemeRadius / 2
            // left of the disc centre. At density 2 with a 100 px cell, schemeRadius is 14 and
            // dotSpacing is 6: the disc centre sits at x + 87, 20 px down, and the text starts at
            // x + 80 with its baseline at 6 + textBaseline.
            canvas.drawText(text, x + mItemWidth - dotSpacing - schemeRadius, dotSpacing + textBaseline, lunarTextPaint);
        }
        // The paints are shared by every cell, so both branches recolour all of them; otherwise a
        // weekend's blue would carry over to the next cell.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xff489DFF);
            mCurMonthLunarTextPaint.setColor(0xff489DFF);
            mSchemeTextPaint.setColor(0xff489DFF);
            mSchemeLunarTextPaint.setColor(0xff489DFF);
            this.mOtherMonthLunarTextPaint.setColor(0xff489DFF);
            mOtherMonthTextPaint.setColor(0xff489DFF);
        } else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xffCFCFCF);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xffCFCFCF);
            mOtherMonthTextPaint.setColor(0xffE1E1E1);
            this.mOtherMonthLunarTextPaint.setColor(0xffE1E1E1);
        }
        // Selected cells draw both lines with the library's select paints, whatever their scheme
        // or today state.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            // The second line switches to selectedTextPaint whenever calendar.getSolarTerm() is
            // non-empty.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, !TextUtils.isEmpty(calendar.getSolarTerm()) ? selectedTextPaint : mSchemeLunarTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // The lunar line takes the today paint first, then selectedTextPaint for a non-empty
            // solar term, then the current-month or other-month paint.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            (!TextUtils.isEmpty(calendar.getSolarTerm()) ? selectedTextPaint : (calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : this.mOtherMonthLunarTextPaint)));
        }
    }
}
