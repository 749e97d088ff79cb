/*
 * Holds a date string with its year, month and day numbers exactly as the caller passes them; the
 * constructor neither parses nor checks that they agree.
 */
package com.torlavex.module.college.core.data.entity.live;

/**
 * A day of a month that has lives, from a "yyyy-MM-dd" string and its parts.
 */
public class LiveTimeInMonthBean {

    private String date;

    private int year;

    private int month;

    private int day;

    public LiveTimeInMonthBean(String date, int year, int month, int day) {
        this.date = date;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    /**
     * Returns whatever month numbering the caller used, unchanged.
     */
    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
