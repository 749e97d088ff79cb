/*
 * Fallback FragmentService handed out by Router when none is set. Both create methods ignore their
 * argument and return a new blank Fragment.
 */
package app.route.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.FragmentService;

/**
 * FragmentService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultFragmentService implements FragmentService {

    @Override
    public Fragment createFragmentByName(String className) {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    @Override
    public Fragment createTabFragment(String tabId) {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    /**
     * Ignores the context, and nothing is popped.
     */
    @Override
    public void popFragment(Context context) {

    }
}
