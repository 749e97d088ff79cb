/*
 * Stand-in for CalendarView's WeekBar (com.haibin.calendarview), written for this project; not the
 * library's code. The row of weekday labels above the days, with its hooks.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
    }

    /** weekStart: 1 = Sunday, 2 = Monday, 7 = Saturday. */
    protected void onWeekStartChange(int weekStart) {
    }

    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Column of the day's weekday in a bar that starts on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        return (calendar.getWeek() - (weekStart - 1) + 7) % 7;
    }
}
