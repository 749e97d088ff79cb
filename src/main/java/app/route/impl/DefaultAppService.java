/*
 * Fallback AppService that Router stores while no other AppService is set: createFragment yields a
 * blank Fragment, and the other two calls ignore their arguments.
 */
package app.route.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.AppService;

/**
 * AppService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultAppService implements AppService {

    @Override
    public Fragment createFragment() {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    @Override
    public void openWebPage(Context context, String url, String title) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void attachFragment(Fragment mainFragment) {
        // 使用缺省实现：不做任何操作
    }
}
