package com.torlavex.saasplatform;

import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.activity.OtherWayLoginActivity;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;

import org.junit.Test;

import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A2/A3: log in with phone or email and password, from the login screen's "other way". */
public class LoginTest extends ShellTest {

    /** LoginActivity → agree → other way → the pager of phone/email login. */
    private static View otherWayLogin(Class<?> page) {
        LoginActivity login = start(LoginActivity.class);
        ((CheckBox) root(login).findViewById(R.id.login_cb_agreement)).setChecked(true);
        await("tenant text", () -> {
            root(login).findViewById(R.id.container_login_other_way).performClick();
            return !"正在获取信息,请稍后再试".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        });
        OtherWayLoginActivity other = start(OtherWayLoginActivity.class, nextStarted(OtherWayLoginActivity.class));
        ViewPager pager = other.findViewById(R.id.vp_content);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        View[] view = new View[1];
        await("login page", () -> {
            for (androidx.fragment.app.Fragment f : other.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f)) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void phonePasswordLogin() {
        View page = otherWayLogin(LoginPhoneFragment.class);
        type(page, R.id.et_account, "13800000000");
        type(page, R.id.et_password, "123456");
        click(page, R.id.btn_next);
        nextStarted(MainActivity.class);
        assertEquals("1000", PreferenceUtil.getInstance().getString("tenant_id"));
        assertFalse(PreferenceUtil.getInstance().getString("token").isEmpty());
    }
}
