/*
 * Loads a captcha image and submits a password change that quotes it. loadCaptcha stores the
 * server's key in captchaKey and publishes the image string. changePassword validates the input
 * locally and then sends the passwords, that stored key and the typed captcha. loadCaptcha should
 * therefore succeed first; otherwise the key sent is null or stale.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.TextHighlighter;
import app.util.ToastUtils;

import java.util.Map;

public class ModifyPasswordViewModel extends MeViewModel {

    private MutableLiveData<UIState<Object>> passwordResult = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> captchaResult = new MutableLiveData<>();
    /**
     * Key from the latest successful captcha load; a failed load keeps the previous key.
     */
    private String captchaKey;

    public ModifyPasswordViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<String>> getCaptchaResult() {
        return captchaResult;
    }

    public LiveData<UIState<Object>> getPasswordResult() {
        return passwordResult;
    }

    public void loadCaptcha() {
        // Width and height both pass 72 through dpToPx, giving a square image request.
        int imgWidth = TextHighlighter.dpToPx(getApplication(), 72);
        int imgHeight = TextHighlighter.dpToPx(getApplication(), 72);
        addDisposable(
                api.getCaptchaImage(imgWidth, imgHeight).subscribe(it -> {
                    // Stays empty when the request fails, so the published state then carries an
                    // empty image string.
                    String img = "";
                    if (it.isSuccess()) {
                        Map<String, String> data = it.getData();
                        captchaKey = data.get("key");
                        img = data.get("image");
                    }
                    captchaResult.setValue(it.clone(img));
                })
        );
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns without a request;
     * TextUtils.isEmpty treats null as empty. For example, new "abc" with repeat "abd" passes
     * every emptiness check and stops at the mismatch.
     */
    public void changePassword(String oldPwd, String newPwd, String repeatPwd, String captcha) {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.show("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(repeatPwd)) {
            ToastUtils.show("请输入重复密码");
            return;
        }
        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (!repeatPwd.equals(newPwd)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }
        addDisposable(
                api.updateLoginPassword(
                        oldPwd, newPwd, repeatPwd, captchaKey, captcha
                ).subscribe(it -> passwordResult.setValue(it))
        );
    }
}
