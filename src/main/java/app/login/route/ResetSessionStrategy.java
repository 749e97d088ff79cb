package app.login.route;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.torlavex.saasplatform.activity.MainActivity;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;

/**
 * 路由策略：重置会话
 * <p>
 * 写入租户 ID，清除当前 token（若存在），
 * 然后跳转到主页面。
 * </p>
 */
public class ResetSessionStrategy implements AppHelper {

    /** 宿主 Activity */
    private FragmentActivity activity;

    /**
     * 构造函数。
     * @param activity 宿主 Activity
     */
    public ResetSessionStrategy(FragmentActivity activity) {
        // prepare and route both need this activity; it is never replaced.
        this.activity = activity;
    }

    /** 路由结果：跳转主页面 */
    @Override
    public void route() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        // Finishing the host removes it from the back stack, so Back does not return to it.
        activity.finish();
    }

    /**
     * 路由前准备：重置会话数据。
     * <p>设置租户 ID，如果 token 存在则清除。</p>
     */
    @Override
    public void prepare() {
        // 写入租户 ID
        PreferenceUtil.getInstance().put("tenant_id", ThirdPartyConfig.getInstance().getAppSecret());
        // 如果 token 已存在则清空
        if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getString("token"))) {
            // After prepare the token is always empty, while route opens the main page without
            // checking it.
            PreferenceUtil.getInstance().put("token", "");
        }
    }
}
