/*
 * Sends SMS or email verification codes behind a shared 60-second countdown and verifies SMS
 * codes. A successful sendPhoneCode stores the returned token in messageToken. verifyCode will not
 * run until that token exists, and then sends it together with the entered code. The email path
 * sets no token, so an email code alone never lets verifyCode reach the repository.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.util.ToastUtils;

/**
 * 验证码 ViewModel
 */
public class MessageCodeViewModel extends BaseMainViewModel {
    /**
     * Counts down 60 s in 1 s ticks; integer division happens before Math.round, so 45 700 ms
     * posts 45, and onFinish posts 0. Both send methods start this same timer.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int time = Math.round(millisUntilFinished / 1000);
            countdown.postValue(time);
        }

        @Override
        public void onFinish() {
            countdown.postValue(0);
        }
    };

    private MutableLiveData<Integer> countdown = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> phoneCodeResult = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> verifyResult = new MutableLiveData<>();

    private MutableLiveData<UIState<Object>> emailCodeResult = new MutableLiveData<>();

    /**
     * Null until a successful sendPhoneCode; each later success replaces it, so verifyCode uses
     * the latest token.
     */
    private String messageToken;

    public MessageCodeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns null before any phone code send has succeeded.
     */
    public String getMessageToken() {
        return messageToken;
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<UIState<Object>> getEmailCodeResult() {
        return emailCodeResult;
    }

    public LiveData<UIState<String>> getPhoneCodeResult() {
        return phoneCodeResult;
    }

    public LiveData<UIState<String>> getVerifyResult() {
        return verifyResult;
    }

    public void sendEmailCode(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }

        startCountDown();
        addDisposable(repository.sendRegisterValidation(emailAddress).subscribe(result -> emailCodeResult.setValue(result)));
    }

    public void sendPhoneCode(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("手机号不能为空");
            return;
        }

        startCountDown();
        addDisposable(repository.sendPhoneValidateCode(phoneNumber)
                .subscribe(result -> {
                    // Stored before setValue, so an observer acting on success already sees the
                    // new token.
                    if (result.isSuccess()) messageToken = result.getData();
                    phoneCodeResult.setValue(result);
                }));
    }

    /**
     * Public, so callers can start the countdown without sending a code.
     */
    public void startCountDown() {
        countDownTimer.start();
    }

    /**
     * Checks the token before the code, so the toast asking to fetch a code first is the one shown
     * when both are missing.
     */
    public void verifyCode(String code) {
        if (TextUtils.isEmpty(messageToken)) {
            ToastUtils.show("请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        addDisposable(repository.validateSmsMessage(messageToken, code)
                .subscribe(result -> verifyResult.setValue(result)));
    }
}
