/*
 * Parses backend date strings by trying several patterns in turn, then reformats them for display
 * or counts calendar days between them. All formatting uses the default locale and time zone. Each
 * call builds its own formatter, so no state is shared between threads.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the backend sends them ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") and as the screens show
 * them.
 */
public class DateUtils {

    /**
     * Longest pattern first. parse(String) only needs a matching prefix, so "yyyy-MM-dd" tried
     * first would accept "2020-03-05 10:20:30" and drop the time. Text without seconds fails the
     * first pattern and falls through to the next one.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * The date, or null when the text matches none of the backend's patterns.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                // A fresh SimpleDateFormat on every attempt, because instances are not thread-safe
                // and none is shared.
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /**
     * Whole calendar days from start to end (negative when end is earlier); 0 when either is
     * missing.
     */
    public static int daysBetween(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        long dayMillis = 24L * 60 * 60 * 1000;
        // Both dates are moved to midnight first, and the result is rounded rather than truncated.
        // For example, 2020-03-01 23:00 to 2020-03-02 01:00 gives 1. A day of 23 hours across a
        // clock change gives 23/24 ≈ 0.96, which still rounds to 1.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / (double) dayMillis);
    }

    /**
     * Midnight of the date's day in the default time zone, in epoch milliseconds.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * "yyyy-MM-dd"; text that is not a date is returned unchanged ("" for null).
     */
    public static String formatDate(String text) {
        Date date = parseDate(text);
        if (date == null) {
            // Null becomes "", so callers can hand the result to a TextView without a check.
            return text == null ? "" : text;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm"; text that is not a date is returned unchanged ("" for null).
     */
    public static String formatTime(String text) {
        Date date = parseDate(text);
        if (date == null) {
            return text == null ? "" : text;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * This month as the record filters take it, e.g. "2020-03".
     */
    public static String getCurrentYearMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(new Date());
    }

    /**
     * Same value as getCurrentYearMonth.
     */
    public static String getCurrentMonthFilter() {
        return getCurrentYearMonth();
    }

    /**
     * This month as the month picker labels it, e.g. "2020年3月".
     */
    public static String getCurrentMonthLabel() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Numbers are not padded, so March gives "3月",
        // not "03月".
        return String.format("%s年%s月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }
}
