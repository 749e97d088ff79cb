/*
 * Stand-in for CalendarView's common day-view base (com.haibin.calendarview), written for this
 * project; not the library's code. Holds the paints and cell sizes that MonthView and WeekView
 * subclasses draw with; the stand-in CalendarView does not draw through these views.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

public abstract class BaseView extends View {
    /**
     * These are default Paint objects with no color, size or alignment set, unlike the library,
     * which configures them from the view's attributes.
     */
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();
    protected int mItemHeight;
    protected int mItemWidth;
    protected float mTextBaseLine;

    Calendar selectedCalendar;

    public BaseView(Context context) {
        super(context);
    }

    /** Called before drawing, once sizes are known. */
    protected void onPreviewHook() {
    }

    protected boolean isSelected(Calendar calendar) {
        return calendar != null && calendar.equals(selectedCalendar);
    }
}
