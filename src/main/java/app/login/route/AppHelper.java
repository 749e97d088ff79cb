package app.login.route;

/**
 * 路由策略接口
 * <p>
 * 不同的实现类处理不同场景下的路由逻辑（登录检测、会话重置等）。
 * </p>
 */
public interface AppHelper {

    /**
     * 执行路由。
     * <p>
     * 执行页面跳转并关闭宿主 Activity。
     * </p>
     */
    void route();

    /**
     * 路由前准备工作。
     * <p>
     * 执行必要的数据初始化，如设置租户 ID、清除旧的登录状态等。
     * </p>
     */
    void prepare();
}
