package activities.config;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlavex.module.activities";
  public static final String BUILD_TYPE = "release";
}
