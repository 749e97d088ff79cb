/*
 * Fallback NavService that Router stores when unset. Each open call returns without navigating,
 * and each create call returns a new blank Fragment.
 */
package app.route.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.route.api.NavService;

import java.util.List;

/**
 * NavService 默认实现
 * 未设置实现时使用此缺省实现
 */
public class DefaultNavService implements NavService {

    @Override
    public void openHome(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void openLogin(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void openWeb(Context context, String url) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * Neither the list nor currentPosition is read, so a null list or an out-of-range position
     * raises no error here.
     */
    @Override
    public void openImagePreview(Context context, List<String> imageUrls, int currentPosition) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void openBack(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public Fragment createHomeFragment() {
        // 使用缺省实现，返回空的 Fragment 实例
        return new Fragment();
    }

    @Override
    public Fragment createWebFragment(String url) {
        // The url is ignored, and the returned Fragment carries no arguments.
        return new Fragment();
    }

}
