/*
 * Tests the login screen: phone and password with a platform choice when one number belongs to two
 * tenants, the phone form's input checks, email and password, and WeChat without the WeChat app,
 * by sending the SDK's response message. Every flow first ticks the agreement checkbox. Success is
 * checked by looking up the token saved in PreferenceUtil in the backend store.
 */
package com.torlavex.saasplatform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.activity.OtherWayLoginActivity;
import com.torlavex.saasplatform.fragment.LoginEmailFragment;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;
import com.torlavex.saasplatform.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.PreferenceUtil;
import server.Json;

import static org.junit.Assert.assertEquals;

/** Log in with phone or email and password, or with WeChat, from the login screen. */
public class LoginTest extends ShellTest {

    /**
     * Starts LoginActivity and ticks the agreement checkbox before anything else is tapped.
     */
    static LoginActivity agreedLogin() {
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) root(login).findViewById(R.id.login_cb_agreement)).setChecked(true);
        return login;
    }

    /** LoginActivity → agree → other way → the given page of the phone/email pager. */
    static Fragment otherWayLogin(Class<?> page) {
        LoginActivity login = agreedLogin();
        // Taps "other way" until the "please wait" toast stops appearing, meaning the tenant info
        // has loaded. The toast is reset before each try, so an older toast is not counted.
        await("tenant text", () -> {
            ShadowToast.reset();
            root(login).findViewById(R.id.container_login_other_way).performClick();
            return !"正在获取信息,请稍后再试".equals(ShadowToast.getTextOfLatestToast());
        });
        OtherWayLoginActivity other = start(OtherWayLoginActivity.class, nextStarted(OtherWayLoginActivity.class));
        ViewPager pager = other.findViewById(R.id.vp_content);
        // Shows the last page without animation. The wanted page is then picked from the
        // activity's fragments by class.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        Fragment[] found = new Fragment[1];
        // Keeps the last matching fragment and waits until its view exists.
        await("login page", () -> {
            for (Fragment f : other.getSupportFragmentManager().getFragments()) {
                found[0] = page.isInstance(f) ? f : found[0];
            }
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /**
     * Adds a user with password 654321, no email and an empty union id.
     */
    static void addUser(String id, String tenant, String phone) {
        SERVER.store().insert("users", Json.obj("user_id", id, "tenant_id", tenant, "user_name", "u" + id,
                "phone_number", phone, "email_address", "", "login_password", "654321", "union_id", ""));
    }

    @Test
    public void phonePasswordLoginPicksPlatform() {
        // The same number in tenants 1000 and 2000 makes the login ask which platform to use.
        addUser("20001", "1000", "13911110000");
        addUser("20002", "2000", "13911110000");
        Fragment page = otherWayLogin(LoginPhoneFragment.class);
        type(page.getView(), R.id.et_account, "13911110000");
        type(page.getView(), R.id.et_password, "654321");
        click(page.getView(), R.id.btn_next);
        DialogFragment[] dialog = new DialogFragment[1];
        await("platform dialog", () -> (dialog[0] = (DialogFragment) page.getChildFragmentManager()
                .findFragmentByTag("PlatformDialog")) != null && dialog[0].getView() != null);
        RecyclerView list = dialog[0].getView().findViewById(R.id.rv_platform);
        // Waits for the second row. The asserts below show it belongs to tenant 2000.
        await("platform rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        click(dialog[0].getView(), R.id.btn_use);
        nextStarted(MainActivity.class);
        assertEquals("2000", PreferenceUtil.getInstance().getString("tenant_id"));
        // The saved token must resolve to user 20002, the account in the chosen tenant.
        assertEquals("20002", Json.s(SERVER.store().userByToken(PreferenceUtil.getInstance().getString("token")), "user_id"));
    }

    @Test
    public void phoneLoginChecksInput() {
        Fragment page = otherWayLogin(LoginPhoneFragment.class);
        // An empty form is refused.
        click(page.getView(), R.id.btn_next);
        awaitToast("请输入手机号");
        type(page.getView(), R.id.et_account, "13800000000");
        type(page.getView(), R.id.et_password, "000000");
        click(page.getView(), R.id.btn_next);
        // A number and password that match no user are refused.
        awaitToast("账号或密码错误");
    }

    @Test
    public void emailPasswordLogin() {
        Fragment page = otherWayLogin(LoginEmailFragment.class);
        type(page.getView(), R.id.et_account, "demo@example.com");
        type(page.getView(), R.id.et_password, "123456");
        click(page.getView(), R.id.btn_next);
        nextStarted(MainActivity.class);
        assertEquals("10002", Json.s(SERVER.store().userByToken(PreferenceUtil.getInstance().getString("token")), "user_id"));
    }

    /** WeChat's answer to the app's SendAuth request, delivered as WeChat does. */
    static void weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = nextStarted(WXEntryActivity.class);
        start(WXEntryActivity.class, answer);
    }

    @Test
    public void weChatLogin() {
        JsonObject user = SERVER.store().find("users", "user_id", "10001");
        // Gives user 10001 the union id that the backend is expected to match to code wx1.
        user.addProperty("union_id", "union_wx1");
        LoginActivity login = agreedLogin();
        click(root(login), R.id.container_login_wechat);
        // Robolectric has no WeChat client, so the app shows this toast and the test delivers the
        // answer itself.
        awaitToast("您还未安装微信客户端");
        weChatAnswers("wx1");
        nextStarted(MainActivity.class);
        // Clears the union id before the assert, so the shared record is restored even if the
        // assert fails.
        user.addProperty("union_id", "");
        assertEquals("10001", Json.s(SERVER.store().userByToken(PreferenceUtil.getInstance().getString("token")), "user_id"));
    }
}
