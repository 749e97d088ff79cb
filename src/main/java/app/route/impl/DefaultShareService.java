/*
 * Fallback ShareService that Router builds fresh on each call while no share service is set. Every
 * share, login, pay and response method ignores its input. createShareFragment returns a blank
 * Fragment, and getShareSdkVersion reports -1.
 */
package app.route.impl;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.route.api.ShareService;
import app.route.callback.ShareCallback;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * ShareService 默认实现
 * 未设置实现时使用此缺省实现，不做任何操作
 */
public class DefaultShareService implements ShareService {

    @Override
    public Fragment createShareFragment(String shareUrl) {
        // 使用缺省实现，返回空的 Fragment 实例
        return new Fragment();
    }

    /**
     * Takes no action for any shareType or scene value, including SCENE_FIRST through SCENE_THIRD.
     */
    @Override
    public void shareImage(Activity activity, int shareType, String imagePath, int type) {

    }

    @Override
    public void initShare(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void registerShare(Context context) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void shareLink(Context context, String shareText) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void shareWeb(Context context, String url, String title) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void sharePayment(Context context, String paymentData) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void sharePhoto(Context context, String imagePath) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void shareVideo(Context context, String videoPath) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void shareMiniProgram(Context context, String miniProgramPath) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * The callback is never invoked, so a caller waiting on onSuccess or onFailure receives
     * neither.
     */
    @Override
    public void loginWechat(AppCompatActivity activity, String payload, ShareCallback callback) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * As in loginWechat, the ShareCallback is not called.
     */
    @Override
    public void payWechat(AppCompatActivity activity, String payload, ShareCallback callback) {
        // 使用缺省实现：不做任何操作
    }

    @Override
    public void onShareResponse(Context context, BaseResp baseResp) {
        // 使用缺省实现：不做任何操作
    }

    /**
     * Returns -1 on every call, whatever SDK is present.
     */
    @Override
    public int getShareSdkVersion() {
        // 使用缺省实现：返回 -1
        return -1;
    }
}
