package app.login.route;

import androidx.fragment.app.FragmentActivity;

/**
 * 路由策略工厂
 * <p>
 * 根据跳转标识（type）创建对应的 AppHelper 路由策略实例。
 * </p>
 */
public class HelperFactory {

    /**
     * 根据跳转标识和宿主 Activity 创建对应的路由策略。
     *
     * @param type     跳转标识
     * @param activity 宿主 Activity
     * @return 路由策略实例；若 type 无匹配则返回 null
     */
    public static AppHelper create(int type, FragmentActivity activity) {
        // Types 1 to 3 reset the session; 0 and 4 to 10 check login. Any other value returns null,
        // so callers must null-check before calling prepare or route.
        return 0 == type ? new LoginCheckStrategy(activity)
                : 1 == type ? new ResetSessionStrategy(activity)
                : 2 == type ? new ResetSessionStrategy(activity)
                : 3 == type ? new ResetSessionStrategy(activity)
                : 4 == type ? new LoginCheckStrategy(activity)
                : 6 == type ? new LoginCheckStrategy(activity)
                : 7 == type ? new LoginCheckStrategy(activity)
                : 8 == type ? new LoginCheckStrategy(activity)
                : 9 == type ? new LoginCheckStrategy(activity)
                : 10 == type ? new LoginCheckStrategy(activity)
                : 5 == type ? new LoginCheckStrategy(activity)
                : null;
    }
}
