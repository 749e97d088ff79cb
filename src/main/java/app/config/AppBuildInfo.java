/*
 * Compile-time build constants: debug flag off, an SDK package name, and release build type.
 */
package app.config;

/**
 * 当前应用程 编译信息配置类
 */
public final class AppBuildInfo {
    /** 是否是调试模式 */
    public static final boolean debug = false;

    public static final String sdkPackage = "com.torlavex.common.mySdk";
    /** 编译类型 */
    public static final String buildType = "release";
}
