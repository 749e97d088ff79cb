/*
 * Compile-time constants describing a release, non-debug build of the me module.
 */
package me.config;

public final class MeBuildConfig {

    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.torlavex.module.me";
    public static final String BUILD_TYPE = "release";
}
