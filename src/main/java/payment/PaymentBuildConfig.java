/*
 * Fixed build constants for the payment module: release build type, debug off, and its application
 * id.
 */
package payment;

public final class PaymentBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torlavex.library.payment";
  public static final String BUILD_TYPE = "release";
}
