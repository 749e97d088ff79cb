/*
 * Tests binding a phone number and changing the email from the personal info screen. Each test
 * inserts its own user under a distinct id, signs in as that user and opens PersonalInfoActivity.
 * It then builds each started activity from its intent by hand and reads the verification codes
 * the backend recorded through lastCode.
 */
package com.torlavex.saasplatform;

import android.view.View;

import com.torlavex.module.me.activity.PersonalInfoActivity;
import com.torlavex.saasplatform.activity.BindAccountActivity;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.ModifyAccountActivity;

import org.junit.Test;

import server.Json;

import static org.junit.Assert.assertEquals;

/** Bind a phone number to the account, change the account's email, from the personal info screen. */
public class AccountTest extends ShellTest {

    /**
     * Inserts a user with the given phone and email, password 654321, an empty union id and
     * inviter 0. Signs the main screen in as that user and returns the root view of a fresh
     * PersonalInfoActivity.
     */
    static View personalInfo(String userId, String phone, String email) {
        SERVER.store().insert("users", Json.obj("user_id", userId, "tenant_id", "1000", "user_name", "u" + userId,
                "phone_number", phone, "email_address", email, "login_password", "654321", "union_id", "", "inviter_id", 0));
        signedInMain(userId);
        return root(start(PersonalInfoActivity.class));
    }

    @Test
    public void bindPhone() {
        // The user starts with an empty phone number and taps the bind-phone row.
        click(personalInfo("20020", "", "bind@example.com"), R.id.container_bind_phone_number);
        // nextStarted returns the intent the row started, and start builds BindAccountActivity
        // from it.
        View v = root(start(BindAccountActivity.class, nextStarted(BindAccountActivity.class)));
        type(v, R.id.et_account, "13766660000");
        click(v, R.id.btn_next);
        // Going on without a code is refused.
        awaitToast("请输入验证码");
        click(v, R.id.btn_send_message_code);
        awaitToast("获取成功,请稍后");
        // Types the code the backend recorded for this number.
        type(v, R.id.et_message_code, SERVER.lastCode("13766660000"));
        click(v, R.id.btn_next);
        awaitToast("绑定成功");
        assertEquals("13766660000", Json.s(SERVER.store().find("users", "user_id", "20020"), "phone_number"));
    }

    @Test
    public void changeEmail() {
        click(personalInfo("20021", "13766661111", "old@example.com"), R.id.container_reset_email);
        View v = root(start(ModifyAccountActivity.class, nextStarted(ModifyAccountActivity.class)));
        click(v, R.id.btn_send_message_code);
        await("code to old email", () -> SERVER.lastCode("old@example.com") != null);
        type(v, R.id.et_message_code, SERVER.lastCode("old@example.com"));
        click(v, R.id.btn_next);
        awaitToast("邮箱验证成功");
        // In the second step the same et_phone_number field takes the new email.
        type(v, R.id.et_phone_number, "new2@example.com");
        click(v, R.id.btn_send_message_code);
        await("code to new email", () -> SERVER.lastCode("new2@example.com") != null);
        type(v, R.id.et_message_code, SERVER.lastCode("new2@example.com"));
        click(v, R.id.btn_next);
        // Finishing the change sends the user to LoginActivity.
        nextStarted(LoginActivity.class);
        assertEquals("new2@example.com", Json.s(SERVER.store().find("users", "user_id", "20021"), "email_address"));
    }
}
