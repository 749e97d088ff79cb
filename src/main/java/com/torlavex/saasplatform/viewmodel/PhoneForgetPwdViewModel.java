/*
 * Drives a phone-based password reset. setPhone stores the number, and verifyCode checks an SMS
 * code for it through validateForgetLoginPassword, publishing a UIState<String> on codeState.
 * resetPassword validates the form, calls resetPasswordByPhone and publishes to resetPwdState.
 * Both requests are registered with addDisposable.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

public class PhoneForgetPwdViewModel extends BaseMainViewModel {

    private MutableLiveData<UIState<Object>> resetPwdState = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> codeState = new MutableLiveData<>();
    /**
     * Starts as "", so verifyCode refuses to run until setPhone has supplied a non-empty number.
     */
    private String phone = "";

    public PhoneForgetPwdViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Checks run in order: phone, token, new password, confirmation, then equality. token is only
     * checked for emptiness, and code is passed through without a check. The request receives
     * phone, code and newPwd.
     */
    public void resetPassword(String phone, String token, String newPwd, String confirmPwd, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(token)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("新密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("确认密码不能为空");
            return;
        }

        // newPwd is non-null here because isEmpty returned false; equals is exact, so "abc1"
        // against "abc1 " stops with a toast.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }


        addDisposable(repository.resetPasswordByPhone(phone, code, newPwd)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        resetPwdState.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<Object>> observeResetPwdState() {
        return resetPwdState;
    }

    public LiveData<UIState<String>> observeCodeState() {
        return codeState;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Uses the stored phone rather than an argument, so setPhone must be called first.
     */
    public void verifyCode(String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        addDisposable(repository.validateForgetLoginPassword(phone, code).subscribe(new Consumer<UIState<String>>() {
            @Override
            public void accept(UIState<String> uiState) throws Exception {
                codeState.setValue(uiState);
            }
        }));
    }
}
