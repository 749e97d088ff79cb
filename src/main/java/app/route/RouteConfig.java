package app.route;

/**
 * 路由配置
 */
public final class RouteConfig {
    /**
     * 是否是调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * Build类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 路由包名
     */
    public static final String ROUTE_PACKAGE = "com.torlavex.common.route";

}
