/*
 * Drives MainActivity for a user who is already signed in, against the shared test backend, and
 * checks what the main screen does right after it starts. Each test saves a session with
 * signedInMain, or saves a bad token itself. It then waits on dialogs, started intents or pager
 * state by idling the looper through ShellTest.await. The supervision test edits the backend's
 * shared tenant_config row, so it must reset that row for the tests that follow.
 */
package com.torlavex.saasplatform;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torlavex.saasplatform.activity.LoginActivity;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.adapter.MainPageAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SuperviseDialog;
import app.util.PreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, the five tabs, the supervision notice, logging out and a 401 at start. */
public class MainTest extends ShellTest {

    /**
     * Polls until a dialog of the given type is both in Robolectric's list of shown dialogs and
     * still showing, and returns it. If none appears before await's limit, the test fails.
     */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        await(type.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The one-element array lets the lambda hand its result back. A dialog that
                // doesn't match leaves any earlier match in place, and the last match in the list
                // wins.
                found[0] = type.isInstance(d) && d.isShowing() ? d : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void updateCheckOffersNewVersion() {
        signedInMain("10001");
        AlertDialog dialog = (AlertDialog) shown(AlertDialog.class);
        // The expected title carries the version number that the update check offers.
        assertEquals("发现新版本(2021090401)", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button has to start an ACTION_VIEW intent whose data is the download
        // address.
        Intent view = nextStarted(Intent.ACTION_VIEW);
        assertEquals("http://127.0.0.1/app.apk", view.getDataString());
    }

    @Test
    public void tabsShowTheirModules() {
        MainActivity main = signedInMain("10001");
        ViewPager pager = main.findViewById(R.id.vp_content);
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.btn_nav_bar)).getChildAt(0);
        String[] pages = {"CollegeHomeFragment", "community.fragment.HomeFragment", "ActHomeFragment",
                "LearningHomeFragment", "MeHomeFragment"};
        // The loop walks the tabs from last to first. After the first click, each click moves away
        // from the page that the previous click opened, so every check sees a real page change.
        for (int i = pages.length - 1; i >= 0; i--) {
            bar.getChildAt(i).performClick();
            // The condition is always true, so this only idles the main looper once. That lets the
            // click's page switch and fragment creation run before the asserts.
            await("tab " + i, () -> true);
            assertEquals(i, pager.getCurrentItem());
            Fragment page = ((MainPageAdapter) pager.getAdapter()).getCurrentFragment();
            // Matching on the end of the full class name tells the second tab's
            // community.fragment.HomeFragment apart from any other class named HomeFragment.
            assertTrue(page.getClass().getName(), page.getClass().getName().endsWith(pages[i]));
        }
    }

    @Test
    public void superviseNoticeWhenEnabled() {
        // The tenant_config row lives in the backend store that every ShellTest shares. The
        // finally block turns the flag back off so that later tests don't get this dialog.
        JsonObject config = SERVER.store().single("tenant_config");
        config.addProperty("contract_supervise_enable", "1");
        config.addProperty("contract_supervise_phone", "12315");
        try {
            signedInMain("10001");
            Dialog dialog = shown(SuperviseDialog.class);
            TextView supervise = dialog.findViewById(R.id.tv_supervise);
            assertEquals("12315", supervise.getText().toString());
            supervise.performClick();
            // Tapping the number should open the dialer with a tel: URI built from the configured
            // phone.
            assertEquals("tel:12315", nextStarted(Intent.ACTION_DIAL).getDataString());
        } finally {
            config.addProperty("contract_supervise_enable", "0");
        }
    }

    @Test
    public void logoutReturnsToLogin() {
        MainActivity main = signedInMain("10001");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.btn_nav_bar)).getChildAt(0)).getChildAt(4).performClick();
        await("me page", () -> main.findViewById(R.id.btn_logout) != null && main.findViewById(R.id.btn_logout).isShown());
        click(root(main), R.id.btn_logout);
        // Logging out asks for confirmation first, so the test presses the positive button of the
        // newest alert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(LoginActivity.class);
        // After logout the saved token reads as an empty string.
        assertEquals("", PreferenceUtil.getInstance().getString("token"));
    }

    @Test
    public void expiredTokenGoesToLogin() {
        // This token was not produced by the backend's issueToken, so the app's first
        // authenticated call fails and it must move on to LoginActivity.
        PreferenceUtil.getInstance().put("token", "expired");
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        start(MainActivity.class);
        nextStarted(LoginActivity.class);
    }
}
