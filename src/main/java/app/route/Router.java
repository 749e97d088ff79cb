/*
 * Holds one process-wide set of feature service interfaces that other modules reach through
 * getInstance(). Each getter returns the implementation stored by the matching setter, or a
 * Default* no-op implementation while none is stored. Setters can be called at any time, and later
 * getters return the new object. Setting null makes the getter fall back to a default again.
 */
package app.route;

import app.route.api.AppService;
import app.route.api.FragmentService;
import app.route.api.LifecycleService;
import app.route.api.MainService;
import app.route.api.NavService;
import app.route.api.ShareService;
import app.route.api.UserService;
import app.route.impl.DefaultAppService;
import app.route.impl.DefaultFragmentService;
import app.route.impl.DefaultLifecycleService;
import app.route.impl.DefaultMainService;
import app.route.impl.DefaultNavService;
import app.route.impl.DefaultShareService;
import app.route.impl.DefaultUserService;

/**
 * 路由管理器 - 单例管理器统一管理
 * <p>
 * 方法命名规范：
 * - open{Name}：打开页面/跳转，如 openWeb、openSettings、openProfile、openHome
 * - attach{Name}：挂载 Fragment，如 attachUserFragment、attachMainFragment
 * - get{Name}：获取服务实例，如 getLifecycleService()、getNavService()
 * - create{Name}：创建对象/实例（不跳转），如 createHomeFragment()、createWebFragment()
 * - login/logout：登录/登出
 * - share{Type}：分享，如 shareText、shareWeb
 */
public class Router {
    /**
     * Null until a getter or setter fills it. The app, lifecycle, user, nav and main getters store
     * their default here on the first call.
     */
    private AppService appService;
    private FragmentService fragmentService;
    private LifecycleService lifecycleService;
    private MainService mainService;
    private NavService navService;
    private UserService userService;
    private ShareService shareService;

    public static Router getInstance() {
        return SingletonHolder.getInstance();
    }

    public AppService getAppService() {
        if (appService == null) {
            appService = new DefaultAppService();
        }
        return appService;
    }


    public LifecycleService getLifecycleService() {
        if (lifecycleService == null) {
            lifecycleService = new DefaultLifecycleService();
        }
        return lifecycleService;
    }

    public UserService getUserService() {
        if (userService == null) {
            userService = new DefaultUserService();
        }
        return userService;
    }

    public NavService getNavService() {
        if (navService == null) {
            navService = new DefaultNavService();
        }
        return navService;
    }

    /**
     * Unlike most getters, this one does not store its default: while the field is unset, each
     * call returns a new DefaultFragmentService, so two calls give two different objects.
     */
    public FragmentService getFragmentService() {
        if (fragmentService == null) {
            return new DefaultFragmentService();
        }
        return fragmentService;
    }

    public MainService getMainService() {
        if (mainService == null) {
            mainService = new DefaultMainService();
        }
        return mainService;
    }

    /**
     * Same as getFragmentService: with no stored service, each call builds a fresh
     * DefaultShareService, whose getShareSdkVersion returns -1.
     */
    public ShareService getShareService() {
        if (shareService == null) {
            return new DefaultShareService();
        }
        return shareService;
    }

    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    public void setLifecycleService(LifecycleService lifecycleService) {
        this.lifecycleService = lifecycleService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    public void setNavService(NavService navService) {
        this.navService = navService;
    }

    public void setFragmentService(FragmentService fragmentService) {
        this.fragmentService = fragmentService;
    }

    public void setMainService(MainService mainService) {
        this.mainService = mainService;
    }

    public void setShareService(ShareService shareService) {
        this.shareService = shareService;
    }
    /**
     * Private, so only SingletonHolder can build the instance.
     */
    private Router() {
    }

    /**
     * The JVM initializes this nested class, and so INSTANCE, once, when getInstance first touches
     * it.
     */
    private static class SingletonHolder {
        private static final Router INSTANCE = new Router();

        private SingletonHolder() {
        }

        public static Router getInstance() {
            return INSTANCE;
        }
    }
}
