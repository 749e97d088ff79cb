package com.torlavex.module.college.core.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.R;
import com.haibin.calendarview.YearView;

import e.h.a.c_2;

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

    /**
     * Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
     */
    private static boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    @Override
    public void g(Canvas canvas, int year, int month, int x, int y, int w, int h) {
        // month is 1-based, so January reads index 0. A value outside 1..12 throws
        // ArrayIndexOutOfBoundsException.
        String monthStr = getContext().getResources().getStringArray(R.array.month_string_array)[month - 1];
        // 绘制月份主文字
        float textY = y + t;
        canvas.drawText(
                monthStr,
                x + r / 2 - labelGap,
                textY,
                n
        );

        // 绘制“闰”标签
        if (month == 2 && isLeapYear(year)) {
            // Measured with the same paint as the month text, so the label starts 6dp after the
            // end of that text.
            float labelWidth = measureLabelWidth(n, monthStr);
            int offsetX = x + r / 2 - labelGap; // 月份文字起始X
            canvas.drawText(
                    "\u95f0\u5e74",
                    offsetX + labelWidth + dpToPx(getContext(), 6),
                    y + t,
                    labelPaint
            );
        }
    }

    @Override
    public boolean j(Canvas canvas, c_2 calendar, int x, int y, boolean hasScheme) {
        // Integer division runs first, so a minimum of 80 gives 80 / 8 = 10, then 50.
        canvas.drawCircle(x + r / 2, y + q / 2, Math.min(r, q) / 8 * 5, this.i);
        return true;
    }

    @Override
    public void k(Canvas canvas, c_2 calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float baseline = y + s;
        int cx = x + r / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.i()), cx, baseline,
                    hasScheme ? j : k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.i()), cx, baseline,
                    calendar.y() ? l : j);

        } else {
            canvas.drawText(String.valueOf(calendar.i()), cx, baseline,
                    calendar.y() ? l : b);
        }
    }

    @Override
    public void i(Canvas canvas, c_2 calendar, int x, int y) {
    }

    @Override
    public void m(Canvas canvas, int week, int x, int y, int width, int height) {
        // week indexes the array directly, with no orientation shift applied.
        String weekString = getContext().getResources().getStringArray(R.array.year_view_week_string_array)[week];
        canvas.drawText(weekString, x + width / 2, y + u, o);
    }
}
