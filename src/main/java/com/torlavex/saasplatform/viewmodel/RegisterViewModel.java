/*
 * Handles registration by email or phone, plus a phone flow that sends a password. registerByEmail
 * and registerByPhone go through submitRegister, which calls registerWithWeChat with the tenant
 * and channel codes stored by setTenantInfo and blank strings for the other channel's fields.
 * registerWithPassword and resetPassword call the repository's registerByEmail and registerByPhone
 * directly. Every path writes to the single registerState, so observers see the outcome of
 * whichever request finished last.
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

public class RegisterViewModel extends BaseMainViewModel {

    private MutableLiveData<UIState<Object>> registerState = new MutableLiveData<>();
    /**
     * tenantCode and channelCode stay null until setTenantInfo runs; submitRegister forwards them
     * as they are.
     */
    private String tenantCode;
    private String channelCode;
    /**
     * Starts empty, so the phone-based paths stop with a toast until setCodeToken supplies a
     * value.
     */
    private String codeToken = "";


    public RegisterViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Arguments are positional and several are Strings, so swapping two of them would still
     * compile; callers fill the unused email or phone fields with "".
     */
    private void submitRegister(String tenantCode, String channelCode, String phone, String codeToken, String smsCode, String accountWorks, String email, String emailCode) {
        addDisposable(repository.registerWithWeChat(tenantCode, channelCode, phone, codeToken, smsCode, accountWorks, email, emailCode)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        registerState.setValue(uiState);
                    }
                }));
    }

    /**
     * Validates email, code, password and confirmation in that order; both password and confirmPwd
     * are sent after they match. accountWorks is not checked.
     */
    public void registerWithPassword(String email, String emailCode, String password, String confirmPwd, String accountWorks) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        if (TextUtils.isEmpty(emailCode)) {
            ToastUtils.show("请输入验证码");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("请输入确认密码");
            return;
        }

        if (!password.equals(confirmPwd)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }

        addDisposable(repository.registerByEmail(email, emailCode, password, confirmPwd, accountWorks)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        registerState.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<Object>> observeRegisterState() {
        return registerState;
    }

    /**
     * The stored codeToken is checked last, so form errors are reported before a missing token;
     * smsCode and the stored token travel as separate arguments.
     */
    public void resetPassword(String phone, String smsCode, String password, String confirmPwd, String accountWorks) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("确认密码不能为空");
            return;
        }

        if (!password.equals(confirmPwd)) {
            ToastUtils.show("两次密码输入不一致");
            return;
        }

        if (TextUtils.isEmpty(codeToken)) {
            ToastUtils.show("请获取验证码");
            return;
        }

        addDisposable(repository.registerByPhone(phone, password, confirmPwd, codeToken, smsCode, accountWorks)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        registerState.setValue(uiState);
                    }
                }));
    }

    public void setCodeToken(String token) {
        this.codeToken = token;
    }

    public void setTenantInfo(String tenantCode, String channelCode) {
        this.tenantCode = tenantCode;
        this.channelCode = channelCode;
    }

    /**
     * Only email and code are checked; phone, code token and SMS code go to submitRegister as "".
     */
    public void registerByEmail(String email, String emailCode, String accountWorks) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show("邮箱不能为空");
            return;
        }

        if (TextUtils.isEmpty(emailCode)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        submitRegister(tenantCode, channelCode, "", "", "", accountWorks, email, emailCode);
    }

    /**
     * The parameter codeToken and the field this.codeToken are separate values: the call below
     * passes the field in the token position and the parameter in the SMS-code position. Both must
     * be non-empty.
     */
    public void registerByPhone(String phone, String codeToken, String accountWorks) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(codeToken)) {
            ToastUtils.show("验证码不能为空");
            return;
        }

        if (TextUtils.isEmpty(this.codeToken)) {
            ToastUtils.show("请获取验证码");
            return;
        }

        submitRegister(tenantCode, channelCode, phone, this.codeToken, codeToken, accountWorks, "", "");

    }
}
