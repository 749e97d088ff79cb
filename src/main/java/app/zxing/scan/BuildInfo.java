/*
 * Holds fixed build metadata: a release build with no flavor, version 1.1.3-androidx with code 14,
 * and debug off.
 */
package app.zxing.scan;

public final class BuildInfo {
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 14;
  public static final String versionName = "1.1.3-androidx";
  public static final boolean debug = false;
  public static final String applicationId = "com.king.zxing";
}
