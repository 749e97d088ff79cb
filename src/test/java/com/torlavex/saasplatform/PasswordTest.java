/*
 * Resets a forgotten password from the login pages, once by phone and once by email, against the
 * shared test backend. Both tests go through the same steps: open the forget link, start the
 * activity from the intent the app fired, request a code, and read that code from the backend.
 * They then check a guard toast and confirm the new password in the backend's users table.
 */
package com.torlavex.saasplatform;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.torlavex.saasplatform.activity.EmailForgetPwdActivity;
import com.torlavex.saasplatform.activity.PhoneForgetPwdActivity;
import com.torlavex.saasplatform.fragment.LoginEmailFragment;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;

import org.junit.Test;

import server.Json;

import static org.junit.Assert.assertEquals;

/** Reset a forgotten password by SMS or by email, from the login pages. */
public class PasswordTest extends ShellTest {

    @Test
    public void resetBySms() {
        // This adds a user whose phone number the SMS reset can find.
        LoginTest.addUser("20010", "1000", "13944440000");
        Fragment page = LoginTest.otherWayLogin(LoginPhoneFragment.class);
        click(page.getView(), R.id.tv_forget_pwd);
        // Robolectric records the start request but does not launch the activity. The test takes
        // the app's intent and builds the activity from it itself.
        View v = root(start(PhoneForgetPwdActivity.class, nextStarted(PhoneForgetPwdActivity.class)));
        // Pressing next before a code has been requested must show the guard toast and change
        // nothing.
        click(v, R.id.btn_next);
        awaitToast("请先获取验证码");
        type(v, R.id.et_phone_number, "13944440000");
        click(v, R.id.btn_send_message_code);
        awaitToast("获取成功,请稍后");
        // The code is read from what the backend issued for this phone, not from the screen.
        type(v, R.id.et_message_code, SERVER.lastCode("13944440000"));
        type(v, R.id.et_password, "newpwd1");
        type(v, R.id.et_confirm_password, "newpwd1");
        click(v, R.id.btn_next);
        awaitToast("修改成功");
        assertEquals("newpwd1", Json.s(SERVER.store().find("users", "user_id", "20010"), "login_password"));
    }

    @Test
    public void resetByEmail() {
        // The phone number and union_id are left empty, so this user can be found only by email.
        SERVER.store().insert("users", Json.obj("user_id", "20011", "tenant_id", "1000", "phone_number", "",
                "email_address", "forgot@example.com", "login_password", "654321", "union_id", ""));
        Fragment page = LoginTest.otherWayLogin(LoginEmailFragment.class);
        click(page.getView(), R.id.tv_forget_pwd);
        View v = root(start(EmailForgetPwdActivity.class, nextStarted(EmailForgetPwdActivity.class)));
        type(v, R.id.et_phone_number, "forgot@example.com");
        click(v, R.id.btn_send_message_code);
        // The test waits for the backend to hold an email code before typing it, because the code
        // is sent asynchronously.
        await("email", () -> SERVER.lastCode("forgot@example.com") != null);
        type(v, R.id.et_message_code, SERVER.lastCode("forgot@example.com"));
        type(v, R.id.et_password, "newpwd2");
        // The confirmation deliberately differs from the password (newpwd2 against newpwd3), which
        // must produce the mismatch toast before the corrected retry.
        type(v, R.id.et_confirm_password, "newpwd3");
        click(v, R.id.btn_next);
        awaitToast("两次密码输入不一致");
        type(v, R.id.et_confirm_password, "newpwd2");
        click(v, R.id.btn_next);
        awaitToast("修改成功");
        assertEquals("newpwd2", Json.s(SERVER.store().find("users", "user_id", "20011"), "login_password"));
    }
}
