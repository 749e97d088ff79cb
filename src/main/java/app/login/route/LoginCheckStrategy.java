/*
 * Decides whether to open the login screen or the main screen based on stored preferences, and
 * closes the host activity in either case. prepare writes the tenant ID from ThirdPartyConfig into
 * preferences. When prepare runs first and the app secret is non-empty, the token alone decides
 * the route.
 */
package app.login.route;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;

/**
 * 路由策略：登录状态检测
 * <p>
 * 检查 token 和租户 ID 是否存在：
 * - 都存在 → 已登录，直接进主页面
 * - 任一缺失 → 未登录，跳转登录页
 * </p>
 */
public class LoginCheckStrategy implements AppHelper {

    /** 宿主 Activity */
    private FragmentActivity activity;

    /**
     * 构造函数。
     * @param activity 宿主 Activity
     */
    public LoginCheckStrategy(FragmentActivity activity) {
        this.activity = activity;
    }

    /** 跳转登录页 */
    private void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // finish closes the host activity, so pressing back on the new screen does not return to
        // it.
        activity.finish();
    }

    /** 跳转主页面 */
    private void openMain() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 路由逻辑：根据 token 和租户 ID 判断是否已登录。
     * <p>两个条件都必须满足才认为已登录。</p>
     */
    @Override
    public void route() {
        String token    = PreferenceUtil.getInstance().getString("token");
        String tenantId = PreferenceUtil.getInstance().getString("tenant_id");

        // Null and empty strings both count as missing, so a stored token with no tenant ID still
        // opens the login screen.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tenantId)) {
            openLogin();
        } else {
            openMain();
        }
    }

    /**
     * 路由前准备：写入租户 ID。
     */
    @Override
    public void prepare() {
        PreferenceUtil.getInstance().put("tenant_id", ThirdPartyConfig.getInstance().getAppSecret());
    }
}
