/*
 * On first launch, the splash screen shows the agreement dialog. Its link opens WebViewActivity
 * with the tenant's agreement HTML in the static pendingHtml. Declining shows a toast, finishes
 * the splash screen and leaves "first_entry_app" false.
 */
package com.torlavex.saasplatform;

import android.app.Dialog;

import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.saasplatform.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.util.PreferenceUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first launch's agreement (the tenant's text), its links, and declining it. */
public class AgreementTest extends ShellTest {

    @Test
    public void agreementLinksAndDecline() {
        SplashActivity splash = start(SplashActivity.class);
        await("agreement", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), R.id.tv_go_agreement);
        nextStarted(WebViewActivity.class);
        // The agreement text must contain "用户协议".
        assertTrue(WebViewActivity.pendingHtml.contains("用户协议"));
        click(dialog.getWindow().getDecorView(), R.id.tv_cancel);
        awaitToast("您必须同意权限才能正常使用应用");
        assertTrue(splash.isFinishing());
        // Declining does not record the first entry.
        assertFalse(PreferenceUtil.getInstance().getBoolean("first_entry_app"));
    }
}
