/*
 * Stand-in for CalendarView's Calendar (com.haibin.calendarview), written for this project; not
 * the library's code. One day (month 1-based) with its scheme mark; weekday, weekend and today are
 * worked out from the date. Lunar text and solar terms are not computed (empty strings).
 */
package com.haibin.calendarview;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth = true;
    private String scheme;
    private int schemeColor;
    private String lunar = "";
    private String solarTerm = "";

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getSchemeColor() {
        return schemeColor;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    public String getLunar() {
        return lunar;
    }

    public String getSolarTerm() {
        return solarTerm;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        return year == today.get(java.util.Calendar.YEAR)
                && month == today.get(java.util.Calendar.MONTH) + 1
                && day == today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** 0 = Sunday … 6 = Saturday. */
    public int getWeek() {
        return toUtc().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    public boolean isWeekend() {
        int week = getWeek();
        return week == 0 || week == 6;
    }

    /** Days from other to this day: negative when this day is earlier. */
    public int differ(Calendar other) {
        long diff = toUtc().getTimeInMillis() - other.toUtc().getTimeInMillis();
        return (int) (diff / (24L * 60 * 60 * 1000));
    }

    private GregorianCalendar toUtc() {
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Calendar)) {
            return false;
        }
        Calendar c = (Calendar) o;
        return year == c.year && month == c.month && day == c.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    /** yyyyMMdd, e.g. 20190925; used as the key of scheme maps. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
