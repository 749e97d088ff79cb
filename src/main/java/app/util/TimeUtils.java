/*
 * Formats a whole number of seconds as a zero-padded clock string, with an hours field only when
 * one is needed.
 */
package app.util;

/**
 * Durations for display.
 */
public class TimeUtils {

    /**
     * Seconds as "mm:ss", or "HH:mm:ss" from one hour on; 75 gives "01:15".
     */
    public static String format(int seconds) {
        // For 3725 seconds: hour 1, min 2, sec 5, giving "01:02:05". Hours keep counting past 24
        // and are never turned into days.
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int sec = seconds % 60;
        return hour == 0 ? String.format("%02d:%02d", min, sec) : String.format("%02d:%02d:%02d", hour, min, sec);
    }
}
