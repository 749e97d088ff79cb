/*
 * Checks the two ways out of SplashActivity. On a first launch the user accepts the agreement
 * dialog and reaches LoginActivity from the last guide page. With a saved session the app goes to
 * MainActivity, which the test then builds from the intent and checks for its five tabs. The class
 * does not extend ShellTest, so it sets up its own backend and builds activities with Robolectric
 * directly.
 */
package com.torlavex.saasplatform;

import android.app.Dialog;
import android.content.Intent;

import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceUtil;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: agreement on the first launch, then login; a saved session goes straight to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The class has its own BackendServer and sets the base URL once in a static initializer, not
     * before each test.
     */
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void firstLaunchShowsAgreementThenLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.idle();
        // The newest dialog has to be the agreement.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("agreement dialog", dialog);
        assertTrue(dialog.isShowing());
        // tap's result is asserted true, so a missing tv_sure fails the test here.
        assertTrue(AppLauncher.tap(dialog.getWindow().getDecorView(), "tv_sure"));
        // Accepting the agreement stores first_entry_app as true.
        assertTrue(PreferenceUtil.getInstance().getBoolean("first_entry_app"));

        androidx.viewpager.widget.ViewPager pager = splash.findViewById(R.id.vp_content);
        // The test jumps straight to the last guide page, with no animation, because that is where
        // item_img_go_main is.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        AppLauncher.idle();
        assertTrue(AppLauncher.tap(splash.getWindow().getDecorView(), "item_img_go_main"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSessionReachesMainActivity() {
        // Marking the first launch as done skips the agreement. The saved token and tenant make
        // this a session the backend accepts.
        PreferenceUtil.getInstance().put("first_entry_app", true);
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken("1"));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The next screen is built from the splash's intent because Robolectric does not launch
        // activities by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppLauncher.idle();
        androidx.viewpager.widget.ViewPager tabs = main.findViewById(R.id.vp_content);
        assertEquals(5, tabs.getAdapter().getCount());
    }
}
