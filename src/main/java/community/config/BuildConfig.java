package community.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlavex.module.community";
  public static final String BUILD_TYPE = "release";
}
