/*
 * Renders the calendar library's year view: month titles with an extra label after leap-year
 * Februaries, week headers, day numbers and a circle for selected days. Month and weekday strings
 * come from the calendar library's own resource arrays. onDrawScheme draws nothing, so scheme days
 * differ only by text paint.
 */
package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.R;
import com.haibin.calendarview.YearView;

import com.haibin.calendarview.Calendar;

public class CustomYearView extends YearView {
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int labelGap;

    public CustomYearView(Context context) {
        super(context);
        labelGap = dpToPx(context, 3);
        labelPaint.setTextSize(dpToPx(context, 12));
        labelPaint.setColor(0xffd1d1d1);
        labelPaint.setAntiAlias(true);
        labelPaint.setFakeBoldText(true);
    }

    private static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private float measureLabelWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    private static boolean isLeapYear(int year) {
        // && binds tighter than ||, so this reads as (divisible by 4 and not by 100) or divisible
        // by 400: 300 gives false, while 400 and 8 give true.
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    @Override
    public void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int w, int h) {
        // month is 1-based, hence month - 1 as the array index.
        String monthStr = getContext().getResources().getStringArray(R.array.month_string_array)[month - 1];
        // 绘制月份主文字
        float textY = y + mMonthTextBaseLine;
        canvas.drawText(
                monthStr,
                x + mItemWidth / 2 - labelGap,
                textY,
                mMonthTextPaint
        );

        // 绘制“闰”标签
        if (month == 2 && isLeapYear(year)) {
            float labelWidth = measureLabelWidth(mMonthTextPaint, monthStr);
            int offsetX = x + mItemWidth / 2 - labelGap; // 月份文字起始X
            // The extra label is placed at the title's start x plus the title's measured width
            // plus 6dp, on the title's baseline, using labelPaint's 12dp grey.
            canvas.drawText(
                    "\u95f0\u5e74",
                    offsetX + labelWidth + dpToPx(getContext(), 6),
                    y + mMonthTextBaseLine,
                    labelPaint
            );
        }
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        // Integer division comes first, so a 40 x 48 cell gives 40 / 8 = 5, then 25 px, more than
        // half the cell width.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, Math.min(mItemWidth, mItemHeight) / 8 * 5, this.mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseline = y + mTextBaseLine;
        int cx = x + mItemWidth / 2;
        // A selected scheme day keeps the scheme paint instead of the select paint. The today
        // paint takes precedence over the scheme paint only when the day is not selected.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline,
                    hasScheme ? mSchemeTextPaint : mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mSchemeTextPaint);

        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baseline,
                    calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
    }

    @Override
    public void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        // week indexes the array directly, so it must lie within year_view_week_string_array's
        // bounds.
        String weekString = getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week];
        canvas.drawText(weekString, x + width / 2, y + mWeekTextBaseLine, mWeekTextPaint);
    }
}
