/*
 * Holds one process-wide configuration keyed by an integer platform type. setPlatform stores the
 * type and fills an app id and secret pair, and every query method then branches on that stored
 * type. The live check reads cached tenant settings for some types, and requireLogin gates a
 * callback on a saved token. The type starts at 0, the default platform, until setPlatform is
 * called.
 */
package app.platform;

import android.content.Context;
import android.text.TextUtils;

import com.torlavex.common.mySdk.entity.TenantConfigBean;

import app.route.Router;
import app.util.PreferenceUtil;
import app.util.ToastUtils;

/**
 * 三方平台配置类：获取对应当前打包变种的key
 */
public class ThirdPartyConfig {

    public static ThirdPartyConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Nested holder: the single instance is built when this class is first initialized, which the
     * JVM does once, on the first getInstance call.
     */
    public static class InstanceHolder {
        private static final ThirdPartyConfig instance = new ThirdPartyConfig();

        private InstanceHolder() { }

        public static ThirdPartyConfig getInstance() {
            return instance;
        }
    }

    /**
     * 版本类型：控制直播等功能是否可用
     */
    private int platformType;

    private String appId;
    private String appSecret;

    public String getAppSecret() {
        return appSecret;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Unknown types change only platformType and keep the previous id and secret. Type 3 sets
     * appId alone, so appSecret stays null or keeps whatever an earlier call set.
     */
    public void setPlatform(int platformType) {

        this.platformType = platformType;

        if (platformType == 0) {
            this.appId = "YOUR_WECHAT_APP_ID_0";
            this.appSecret = "";
        } else if (platformType == 1) {
            this.appId = "YOUR_WECHAT_APP_ID_1";
            this.appSecret = "YOUR_APP_SECRET_1";
        } else if (platformType == 3) {
            this.appId = "YOUR_WECHAT_APP_ID_3";
        } else if (platformType == 2) {
            this.appId = "YOUR_WECHAT_APP_ID_2";
            this.appSecret = "YOUR_APP_SECRET_2";
        } else if (platformType == 4) {
            this.appId = "";
            this.appSecret = "YOUR_APP_SECRET_4";
        } else if (platformType == 5) {
            this.appId = "YOUR_WECHAT_APP_ID_5";
            this.appSecret = "YOUR_APP_SECRET_5";
        } else if (platformType == 6) {
            this.appId = "YOUR_WECHAT_APP_ID_6";
            this.appSecret = "YOUR_APP_SECRET_6";
        } else if (platformType == 7) {
            this.appId = "";
            this.appSecret = "YOUR_APP_SECRET_7";
        } else if (platformType == 8) {
            this.appId = "";
            this.appSecret = "YOUR_APP_SECRET_8";
        } else if (platformType == 9) {
            this.appId = "YOUR_WECHAT_APP_ID_9";
            this.appSecret = "YOUR_APP_SECRET_9";
        } else if (platformType == 10) {
            this.appId = "";
            this.appSecret = "YOUR_APP_SECRET_10";
        }
    }

    public boolean isDefaultPlatform() {
        return platformType == 0;
    }

    /**
     * 直播开关是否开启（租户配置中 2 表示开启）
     */
    public boolean isLiveSwitchOn() {
        //版本 0、1、2 不用直播开关
        if (platformType == 0) {
            return false;
        } else if (platformType == 2) {
            return false;
        } else if (platformType == 1) {
            return false;
        } else {
            // Types other than 0, 1 and 2 use the cached tenant setting, and only value 2 turns
            // live on, so type 5 with a switch value of 1 returns false.
            TenantConfigBean tenantConfigBean = TenantConfigBean.getCacheData();
            if (tenantConfigBean.getSystem_live_switch() == 2) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * False for types 0, 1, 2, 6 and 9, and true for every other value, including unmapped ones
     * such as 11.
     */
    public boolean isFeatureAllowed() {
        if (platformType == 0) {
            //默认平台
            return false;
        } else if (platformType == 2) {
            return false;
        } else if (platformType == 1) {
            return false;
        } else if (platformType == 9) {
            return false;
        } else if (platformType == 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 已登录（或默认平台）时执行回调，否则提示并跳转登录
     * @param callback 回调
     */
    public void requireLogin(Context context, LoginCallback callback) {
        // 1. 检查默认平台
        if (platformType == 0) {
            // The default platform skips the token check entirely.
            callback.onLoggedIn();
            return;
        }

        // 2. 检查Token
        String token = PreferenceUtil.getInstance().getString("token");
        // A null or empty token counts as logged out: the callback is not run, and the app start
        // flow is launched instead.
        if (TextUtils.isEmpty(token)) {
            ToastUtils.show("请先登录");
            Router.getInstance().getLifecycleService().onAppStart(context);
            return;
        }

        // 3. 所有检查通过
        callback.onLoggedIn();
    }

    /**
     * The private constructor leaves InstanceHolder as the only creator.
     */
    private ThirdPartyConfig() { }
}
