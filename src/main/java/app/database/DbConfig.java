/*
 * Compile-time constants for a debug flag, a database name and a build type string.
 */
package app.database;

/**
 * 构建配置常量
 */
public final class DbConfig {
    /**
     * 调试开关
     */
    public static final boolean DEBUG = false;
    public static final String DATABASE_NAME = "com.torlavex.library.room";
    /**
     * 编译版本
     */
    public static final String BUILD_TYPE = "release";
}
