package app.buildinfo;

/**
 * 编译时配置
 */
public final class BuildConfig {
    public static final String applicationId = "com.example.saasplatform.sampleTenant";

    public static final String buildType = "release";

    public static final String flavor = "sampleTenant";

    public static final boolean debug = false;

    /**
     * 版本编码
     */
    public static final int versionCode = 2021090301;

    /**
     * 版本名称
     */
    public static final String versionName = "1.1.4.13";
}
