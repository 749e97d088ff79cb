package app.route.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * MainService - 主页服务接口
 * 管理主导航界面相关功能
 */
public interface MainService {

    /**
     * 打开主导航页面
     *
     * @param context 调用上下文
     */
    void openMain(Context context);

    /**
     * 创建主页面 Fragment
     *
     * @return 主页面 Fragment 实例
     */
    Fragment createMainFragment();

    /**
     * No default return value applies; the default implementation ignores the fragment.
     */
    void attachMainFragment(Fragment rootFragment);

    /**
     * 创建我的页面 Fragment（不跳转，只返回实例）
     *
     * @return 我的页面 Fragment 实例
     */
    Fragment createMineFragment();
}
