/*
 * Stand-in for CalendarView's CalendarView (com.haibin.calendarview), written for this project;
 * not the library's code. A LinearLayout that shows the selected day's month as a grid of day
 * cells (scheme days activated, the selected day selected), keeps today, the selected day and the
 * scheme map, and reports selections to the OnCalendarSelectListener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private final Calendar today = new Calendar();
    private Calendar selected = new Calendar();
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;

    public interface OnCalendarSelectListener {
        /**
         * Never called by this stub, which has no date range; the library reports days outside its
         * set range here.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        selected = copy(today);
        buildMonth();
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    /** Replaces the marked days; keys are each day's toString() (yyyyMMdd). */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates != null ? schemeDates : new HashMap<String, Calendar>();
        buildMonth();
    }

    /** Selects the day (month 1-based) and reports it as not clicked. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar cal = new Calendar();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);
        select(cal, false);
    }

    private void select(Calendar cal, boolean isClick) {
        Calendar day = copy(cal);
        Calendar scheme = schemes.get(day.toString());
        if (scheme != null) {
            day.setScheme(scheme.getScheme());
            day.setSchemeColor(scheme.getSchemeColor());
        }
        selected = day;
        buildMonth();
        if (selectListener != null) {
            selectListener.onCalendarSelect(day, isClick);
        }
    }

    private static Calendar copy(Calendar cal) {
        Calendar c = new Calendar();
        c.setYear(cal.getYear());
        c.setMonth(cal.getMonth());
        c.setDay(cal.getDay());
        return c;
    }

    /** One row per week (Sunday first) of the selected day's month. */
    private void buildMonth() {
        removeAllViews();
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(selected.getYear(), selected.getMonth() - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            // Cells before the first day stay blank and no days of the next month follow; the
            // library's default month view fills them with neighbouring months' days.
            if (cell >= offset) {
                final Calendar day = new Calendar();
                day.setYear(selected.getYear());
                day.setMonth(selected.getMonth());
                day.setDay(cell - offset + 1);
                view.setText(String.valueOf(day.getDay()));
                view.setActivated(schemes.containsKey(day.toString()));
                view.setSelected(day.equals(selected));
                view.setOnClickListener(v -> select(day, true));
            }
            row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
