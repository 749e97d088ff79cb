package app.route.api;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * AppService - 应用服务接口
 */
public interface AppService {

    /**
     * Callers get a new Fragment on each call; the default returns an empty one.
     */
    Fragment createFragment();
    /**
     * 挂载Fragment
     * @param mainFragment Fragment
     */
    void attachFragment(Fragment mainFragment);

    /**
     * 打开网页
     * @param url 网页地址
     * @param title 网页标题
     */
    void openWebPage(Context context, String url, String title);

}
