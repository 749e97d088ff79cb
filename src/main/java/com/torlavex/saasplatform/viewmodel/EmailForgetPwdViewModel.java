/*
 * Runs an email password reset in three calls. sendEmailCode mails a code and starts a 60-second
 * countdown. verifyCode checks the code and, on success, keeps the returned token in resetToken.
 * resetPassword then sends that stored token with the new password, so it depends on an earlier
 * successful verifyCode. Each step reports through its own LiveData.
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
 * 邮箱 重置密码
 */
public class EmailForgetPwdViewModel extends BaseMainViewModel {

    /**
     * Same 60 s countdown with 1 s ticks; integer division truncates before Math.round, so 30 400
     * ms posts 30, and onFinish posts 0.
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
    private MutableLiveData<UIState<Object>> sendCodeResult = new MutableLiveData<>();
    private MutableLiveData<UIState<String>> verifyResult = new MutableLiveData<>();

    private MutableLiveData<UIState<Object>> resetResult = new MutableLiveData<>();
    /**
     * Set only by a successful verifyCode; a failed verification leaves the previous value in
     * place.
     */
    private String resetToken = "";

    public EmailForgetPwdViewModel(@NonNull Application application) {
        super(application);
    }

    private void startCountDown() {
        countDownTimer.start();
    }

    /**
     * Checks run in the order email, code, password, confirm, match, and stop at the first failure
     * with a single toast; e.g. "abc" and "abd" pass every empty check and stop at the mismatch.
     */
    public void resetPassword(String email, String code,
                              String password, String confirm, String token) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(confirm)) {
            ToastUtils.show("确认密码不能为空");
            return;
        }
        if (!password.equals(confirm)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }

        // Only the stored resetToken and the new password go to the repository; the email and code
        // arguments are used only by the checks above.
        addDisposable(repository.resetPasswordByEmail(resetToken, password).subscribe(result -> resetResult.setValue(result)));
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<UIState<Object>> getResetResult() {
        return resetResult;
    }

    public LiveData<UIState<Object>> getSendCodeResult() {
        return sendCodeResult;
    }

    public LiveData<UIState<String>> getVerifyResult() {
        return verifyResult;
    }


    public void sendEmailCode(String email) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }

        // The countdown starts before the request, so it runs even when sending fails.
        startCountDown();
        addDisposable(repository.sendForgetPasswordEmail(email)
                .subscribe(result -> sendCodeResult.setValue(result)));
    }

    public void verifyCode(String email, String code) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        addDisposable(repository.validateForgetPasswordEmail(email, code)
                .subscribe(result -> {
                    // The token is stored before publishing, so an observer that reacts to success
                    // can call resetPassword straight away with it in place.
                    if (result.isSuccess()) resetToken = result.getData();
                    verifyResult.setValue(result);
                }));
    }
}
