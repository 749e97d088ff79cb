/*
 * Registers new users in a tenant build (platform 9, tenant 1000) through three entry points: a
 * WeChat login that needs a phone bound to it, the phone register screen and the email register
 * screen. Each test starts from the login screen through LoginTest and takes the intent the app
 * fired to start the next activity by hand. It reads verification codes from the backend store and
 * finally checks the users table or the session token.
 */
package com.torlavex.saasplatform;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.saasplatform.activity.EmailRegisterActivity;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.activity.PhoneRegisterActivity;
import com.torlavex.saasplatform.activity.WeChatRegisterActivity;
import com.torlavex.saasplatform.fragment.BindPhoneFragment;
import com.torlavex.saasplatform.fragment.LoginEmailFragment;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;

import org.junit.Test;

import app.util.PreferenceUtil;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Register a WeChat user by binding a phone, register with a phone or an email (tenant build). */
public class RegisterTest extends ShellTest {

    @Test
    public void weChatUserRegistersByPhone() {
        // The build type and tenant must be set before LoginTest opens the login screen.
        tenantBuild();
        LoginActivity login = LoginTest.agreedLogin();
        // The WeChat step runs only once the tenant config is in TenantConfigBean's cache.
        await("tenant config", () -> TenantConfigBean.getCacheData() != null);
        LoginTest.weChatAnswers("wxnew");
        WeChatRegisterActivity register = start(WeChatRegisterActivity.class, nextStarted(WeChatRegisterActivity.class));
        // The bind-phone form is a fragment inside WeChatRegisterActivity, so the test searches
        // the fragment manager for it. The array carries the last match out of the lambda.
        Fragment[] page = new Fragment[1];
        await("bind phone page", () -> {
            for (Fragment f : register.getSupportFragmentManager().getFragments()) {
                page[0] = f instanceof BindPhoneFragment ? f : page[0];
            }
            return page[0] != null;
        });
        View v = page[0].getView();
        type(v, R.id.et_phone_number, "13722220000");
        click(v, R.id.btn_send_message_code);
        // The test waits for the backend to hold the code before checking the toast, so that the
        // code typed next is not null.
        await("sms", () -> SERVER.lastCode("13722220000") != null);
        awaitToast("获取成功,请稍后");
        type(v, R.id.et_message_code, SERVER.lastCode("13722220000"));
        click(v, R.id.btn_next);
        nextStarted(MainActivity.class);
        // The session token saved in preferences leads to the new user. Its union_id must come
        // from the WeChat identity "wxnew" that weChatAnswers set up.
        assertEquals("union_wxnew", Json.s(SERVER.store().userByToken(PreferenceUtil.getInstance().getString("token")), "union_id"));
    }

    @Test
    public void phoneRegister() {
        tenantBuild();
        Fragment loginPage = LoginTest.otherWayLogin(LoginPhoneFragment.class);
        click(loginPage.getView(), R.id.tv_go_register);
        PhoneRegisterActivity activity = start(PhoneRegisterActivity.class, nextStarted(PhoneRegisterActivity.class));
        View v = root(activity);
        type(v, R.id.et_phone_number, "13733330000");
        click(v, R.id.btn_send_message_code);
        await("sms", () -> SERVER.lastCode("13733330000") != null);
        type(v, R.id.et_message_code, SERVER.lastCode("13733330000"));
        type(v, R.id.et_password, "abcdef");
        // The confirmation differs from the password by one letter, which triggers the mismatch
        // toast first.
        type(v, R.id.et_confirm_password, "abcdeg");
        click(v, R.id.btn_next);
        awaitToast("两次密码输入不一致");
        type(v, R.id.et_confirm_password, "abcdef");
        click(v, R.id.btn_next);
        awaitToast("注册成功,请登录");
        // Registering must create a users row with this phone number.
        assertNotNull(SERVER.store().find("users", "phone_number", "13733330000"));
    }

    @Test
    public void emailRegister() {
        tenantBuild();
        Fragment loginPage = LoginTest.otherWayLogin(LoginEmailFragment.class);
        click(loginPage.getView(), R.id.tv_go_register);
        EmailRegisterActivity activity = start(EmailRegisterActivity.class, nextStarted(EmailRegisterActivity.class));
        View v = root(activity);
        type(v, R.id.et_phone_number, "new@example.com");
        click(v, R.id.btn_send_message_code);
        await("email", () -> SERVER.lastCode("new@example.com") != null);
        // This picks a code that cannot match the issued one. If the backend issued "000000" the
        // test types "111111", and otherwise it types "000000", so the wrong-code toast always
        // appears.
        type(v, R.id.et_message_code, "000000".equals(SERVER.lastCode("new@example.com")) ? "111111" : "000000");
        type(v, R.id.et_password, "abcdef");
        type(v, R.id.et_confirm_password, "abcdef");
        click(v, R.id.btn_next);
        awaitToast("邮箱验证码错误");
        // The retry uses the real code and keeps the passwords typed earlier.
        type(v, R.id.et_message_code, SERVER.lastCode("new@example.com"));
        click(v, R.id.btn_next);
        awaitToast("注册成功,请登录");
        assertNotNull(SERVER.store().find("users", "email_address", "new@example.com"));
    }
}
