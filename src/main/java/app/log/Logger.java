/*
 * Static wrappers that hand a format string and its arguments straight to Timber at debug, info or
 * error level. Each pair of names (d/debug, e/error) does the same thing.
 */
package app.log;

import timber.log.Timber;

/**
 * Log calls through Timber; message is a format string for args.
 */
public class Logger {

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    /**
     * Logs at info level, not debug.
     */
    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }
}
