/*
 * Handles sign-in. Phone-plus-password and email-plus-password first post to a pre-login endpoint
 * whose platform list is published on platformListResult. The loginBy methods take a platformId
 * and go through the private login method, whose result lands on loginResult. loginByWeChat
 * fetches a pre-login WeChat user from a code onto weChatResult, and loginByThirdParty logs in
 * with unionId and openId.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.data.entity.WeChatUserBean;

import app.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * 登录相关ViewModel
 */
public class LoginViewModel extends BaseMainViewModel {

    // 平台列表
    private MutableLiveData<UIState<List<PlatformBean>>> platformListResult = new MutableLiveData<>();

    // 登录结果
    private MutableLiveData<UIState<Object>> loginResult = new MutableLiveData<>();

    /**
     * Holds the user that loginByWeChat fetches for its code.
     */
    private MutableLiveData<UIState<WeChatUserBean>> weChatResult = new MutableLiveData<>();

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Code-based login sends only preToken (the email address), password and platformId; account
     * and third-party fields are null.
     */
    public void loginByCode(String preToken, String password, String platformId) {
        login(null, platformId, password, null, null, preToken);
    }

    /**
     * Account login passes the account, password and platform; the third-party fields and preToken
     * are null.
     */
    public void loginByAccount(String account, String password, String platformId) {
        login(account, platformId, password, null, null, null);
    }

    /**
     * Third-party (WeChat) login sends the platform, the unionId and the openId (as thirdPartyId);
     * account, password and preToken are null.
     */
    public void loginByThirdParty(String platformId, String unionId, String openId) {
        login(null, platformId, null, openId, unionId, null);
    }

    /**
     * The parameter order here differs from repository.login, which takes account, password,
     * platformId, unionId, thirdPartyId, preToken; the call below reorders them, so when editing
     * either list keep each value in its own slot.
     */
    private void login(String accountNumber, String platformId, String loginPassword,
                       String thirdPartyId, String unionId, String preToken) {
        addDisposable(repository.login(accountNumber, loginPassword, platformId, unionId, thirdPartyId, preToken)
                .subscribe(result -> loginResult.setValue(result)));
    }

    public LiveData<UIState<Object>> getLoginResult() {
        return loginResult;
    }

    public LiveData<UIState<List<PlatformBean>>> getPlatformListResult() {
        return platformListResult;
    }

    public LiveData<UIState<WeChatUserBean>> getWeChatResult() {
        return weChatResult;
    }

    /**
     * 使用手机号加密码方式登录
     *
     * @param phoneNumber 手机号码
     * @param password    密码
     */
    public void loginByPhonePassword(String phoneNumber, String password) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        // ArrayMap is sized for the two entries; the keys are sent as the request field names.
        Map<String, Object> params = new ArrayMap<>(2);
        params.put("phone_number", phoneNumber);
        params.put("login_password", password);
        loadPlatforms("saas-user/endpoint/user-info/pre-login-phone-password", params);
    }

    /**
     * 使用 邮箱加密码 方式登录
     *
     * @param emailAddress 邮箱地址
     * @param password     密码
     */
    public void loginByEmailPassword(String emailAddress, String password) {
        if (TextUtils.isEmpty(emailAddress)) {
            ToastUtils.show("请输入邮箱");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        Map<String, Object> params = new ArrayMap<>(2);
        params.put("email_address", emailAddress);
        params.put("login_password", password);
        loadPlatforms("saas-user/endpoint/user-info/pre-login-email-password", params);
    }

    /**
     * Shared by both pre-login paths: only the URL and the parameter keys differ, and both publish
     * to platformListResult.
     */
    private void loadPlatforms(String url, Map<String, Object> params) {
        addDisposable(repository.getPlatformList(url, params).subscribe(result -> {
            platformListResult.setValue(result);
        }));
    }


    /**
     * The code is passed on without an empty check, unlike the password paths.
     */
    public void loginByWeChat(String code) {
        addDisposable(repository.getPreLoginWeChatUser(code).subscribe(result -> weChatResult.setValue(result)));
    }

}
