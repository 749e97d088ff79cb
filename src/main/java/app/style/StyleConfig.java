package app.style;

/**
 * 样式配置
 */
public final class StyleConfig {
    /**
     * 是否是调试模式
     */
    public static final boolean DEBUG = false;

    /**
     * Build类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 样式包名
     */
    public static final String STYLE_PACKAGE = "com.torlavex.common.myStyle";

}
