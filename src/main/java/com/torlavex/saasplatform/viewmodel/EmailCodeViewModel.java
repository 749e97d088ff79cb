/*
 * Sends a registration verification code to an email address and drives a 60-second resend
 * countdown. sendEmailCode starts the timer before making the request, so the countdown runs
 * whether or not the send succeeds. The repository result is then published to two LiveData
 * fields, one typed Object and one typed String.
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
public class EmailCodeViewModel extends BaseMainViewModel {
    /**
     * Counts down 60 000 ms in 1 000 ms steps. millisUntilFinished / 1000 is integer division done
     * before Math.round, so 59 980 ms posts 59. The countdown field is declared below, but it is
     * only read when the timer fires, which is after construction.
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
    /**
     * Written by sendEmailCode; the same outcome is also exposed through getCodeResult.
     */
    private MutableLiveData<UIState<Object>> sendResult = new MutableLiveData<>();
    /**
     * Exposed through getCodeResult and written by sendEmailCode.
     */
    private MutableLiveData<UIState<String>> codeResult = new MutableLiveData<>();

    public EmailCodeViewModel(@NonNull Application application) {
        super(application);
    }

    private void startCountDown() {
        countDownTimer.start();
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    public LiveData<UIState<String>> getCodeResult() {
        return codeResult;
    }


    public void sendEmailCode(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }

        startCountDown();
        addDisposable(repository.sendRegisterValidation(emailAddress).subscribe(result -> {
            sendResult.setValue(result);
            // The raw UIState cast lets the Object-typed result go into the String-typed field;
            // the data inside is not converted.
            codeResult.setValue((UIState) result);
        }));
    }
}
