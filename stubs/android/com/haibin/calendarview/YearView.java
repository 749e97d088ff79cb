/*
 * Stand-in for CalendarView's YearView (com.haibin.calendarview), written for this project; not
 * the library's code. The paints, sizes and drawing hooks a custom year view uses.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public abstract class YearView extends View {
    /**
     * These are default Paint objects with nothing set; the library sets their colors and text
     * sizes before drawing.
     */
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mMonthTextPaint = new Paint();
    protected Paint mWeekTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;

    public YearView(Context context) {
        super(context);
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y,
                                        int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width,
                                       int height);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                              boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
                                       boolean hasScheme, boolean isSelected);
}
