/*
 * Holds no members, and its private constructor blocks instantiation.
 */
package app.database;

/**
 * 数据库
 */

public final class DbUtils {
    private DbUtils() {
    }
}
