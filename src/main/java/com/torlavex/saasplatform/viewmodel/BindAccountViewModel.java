/*
 * Binds a phone number or email address to the account. Each public action checks its inputs,
 * shows a toast and returns early on an empty one, and otherwise subscribes to a repository call
 * whose UIState is pushed into LiveData for the screen to observe. The area code is kept as state
 * between calls, so setAreaCode has to run before bindPhone for a value to be sent.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 绑定账号ViewModel
 */
public class BindAccountViewModel extends BaseMainViewModel {
    /**
     * Written by both bindPhone and bindEmail.
     */
    private MutableLiveData<UIState<Object>> phoneResult = new MutableLiveData<>();
    /**
     * Written only by sendEmailCode, so observers of getEmailResult see the outcome of sending the
     * email code.
     */
    private MutableLiveData<UIState<Object>> emailResult = new MutableLiveData<>();

    /**
     * Null until setAreaCode is called; bindPhone passes it to the repository as it is.
     */
    private String areaCode;

    public BindAccountViewModel(@NonNull @NotNull Application application) {
        super(application);
    }

    /**
     * Checks the phone number before the code, so when both are empty only the phone toast is
     * shown.
     */
    public void bindPhone(String phoneNumber, String validateCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        addDisposable(repository.bindPhoneNumber(phoneNumber, areaCode, validateCode).subscribe(result -> phoneResult.setValue(result)));
    }

    public void bindEmail(String email, String validateCode) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }
        if (TextUtils.isEmpty(validateCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        addDisposable(repository.bindEmail(email, validateCode).subscribe(result -> phoneResult.setValue(result)));
    }

    public LiveData<UIState<Object>> getPhoneResult() {
        return phoneResult;
    }

    public LiveData<UIState<Object>> getEmailResult() {
        return emailResult;
    }

    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }
        addDisposable(repository.sendBindEmail(email).subscribe(result -> emailResult.setValue(result)));
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
