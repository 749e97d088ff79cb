/*
 * Fallback UserService that Router stores when none is set. The login, logout, binding, sharing
 * and open calls do nothing, and both create methods return a new blank Fragment.
 */
package app.route.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.UserService;

/**
 * UserService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultUserService implements UserService {

    @Override
    public Fragment createLoginFragment() {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    @Override
    public Fragment createProfileFragment() {
        // 使用缺省实现，创建空的 Fragment 实例
        return new Fragment();
    }

    /**
     * No session state is stored, so a later logout has nothing to clear.
     */
    @Override
    public void login(Context context, String accountId) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void logout(Context context) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The parameter is named phone here and message in the interface; in either case it is not
     * read.
     */
    @Override
    public void bindPhone(Context context, String phone) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void attachUserFragment(Fragment fragment) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void shareText(Context context, String title, String content) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The tab argument is ignored, so every value behaves the same.
     */
    @Override
    public void openMessage(Context context, String tab) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The source argument is not read.
     */
    @Override
    public void openProfile(Context context, String source) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The source argument is not read.
     */
    @Override
    public void openSettings(Context context, String source) {
        // 使用缺省实现：不做任何操作
    }
}
