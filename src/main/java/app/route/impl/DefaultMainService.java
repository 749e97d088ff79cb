/*
 * Fallback MainService that Router stores when unset. openMain and attachMainFragment do nothing,
 * and both create methods return a new blank Fragment on every call, never a shared instance.
 */
package app.route.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.MainService;

/**
 * MainService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultMainService implements MainService {

    @Override
    public void openMain(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public Fragment createMainFragment() {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    @Override
    public void attachMainFragment(Fragment rootFragment) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public Fragment createMineFragment() {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }
}
