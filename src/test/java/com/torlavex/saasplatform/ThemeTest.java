/*
 * Logs in with a phone number and password, then checks the theme work that follows the login. The
 * test expects default.skin to be stored in the skin directory and recorded as theme_name, and
 * expects ThemeLoader to find it again. It also expects the tenant info and config caches to be
 * filled. The context comes from the app's view model factory, so the skin directory checked is
 * the one the app used.
 */
package com.torlavex.saasplatform;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;
import com.torlavex.saasplatform.viewmodel.ThemeViewModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.sdk.common.config.theme.ThemeLoader;
import app.util.PreferenceUtil;
import skin.support.utils.SkinFileUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** After login the tenant's theme is downloaded and applied; the start loads it again with ThemeLoader, and tenant info and config. */
public class ThemeTest extends ShellTest {

    @Test
    public void themeDownloadedAndLoadedAtStart() {
        Fragment page = LoginTest.otherWayLogin(LoginPhoneFragment.class);
        type(page.getView(), R.id.et_account, "13800000000");
        type(page.getView(), R.id.et_password, "123456");
        // The login leads to MainActivity, which the test starts from the intent the app fired.
        click(page.getView(), R.id.btn_next);
        start(MainActivity.class, nextStarted(MainActivity.class));
        // The application the app's view models were built with (the factory keeps the first one).
        Context app = ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
                .create(ThemeViewModel.class).getApplication();
        // The downloaded skin must exist as a file in the skin directory of the app's own context.
        assertTrue(new File(SkinFileUtils.getSkinDir(app), "default.skin").isFile());
        assertEquals("default.skin", PreferenceUtil.getInstance().getString("theme_name"));
        // What App.onCreate's loadSkin() asks at the next start: ThemeLoader finds the downloaded theme.
        assertEquals("default.skin", new ThemeLoader().loadSkinInBackground(app, "default.skin"));
        // Tenant info and config load asynchronously, so the test waits for both caches before
        // reading the name.
        await("tenant info and config", () -> TenantInfoBean.getCacheData() != null && TenantConfigBean.getCacheData() != null);
        assertEquals("演示学院", TenantInfoBean.getCacheData().getTenant_name());
    }
}
