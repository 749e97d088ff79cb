/*
 * Fixed build values: debug off, release build type, and the module's application id.
 */
package college.config;

public final class CollegeConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torlavex.module.college";
    public static final String BUILD_TYPE = "release";
}
