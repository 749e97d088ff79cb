/*
 * Checks the Me tab and the screens behind its second entrance grid. The first test compares the
 * profile fields with the user's backend row and follows the cache entrance. The others open
 * system notices and a notice's details, the about page with its privacy link, and the cooperation
 * form, whose submit must first be refused and then store one request.
 */
package com.torlavex.module.me;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.module.me.activity.AboutUsActivity;
import com.torlavex.module.me.activity.MyCacheCourseActivity;
import com.torlavex.module.me.activity.SystemNoticeActivity;
import com.torlavex.module.me.activity.SystemNoticeDetailsActivity;
import com.torlavex.module.me.activity.WorkTogetherActivity;
import com.torlavex.module.me.fragment.MeHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, system notices, about us, cooperation request. */
public class MeHomeTest extends MeTestBase {

    @Test
    public void meTabShowsProfileAndEntrancesIncludingCache() {
        MeHomeFragment tab = mainTab(4, MeHomeFragment.class);
        View root = tab.getView();
        // Waits until the title shows the backend user_name; score and commission are read only
        // after that.
        waitFor("profile", () -> Json.s(me(), "user_name").equals(text(root, R.id.tv_title)));
        assertEquals(Json.s(me(), "wallet_score"), text(root, R.id.tv_my_score));
        // The expected text is String.valueOf of a double, so a commission of 12.5 must show as
        // "12.5" and zero as "0.0".
        assertEquals(String.valueOf(commission()), text(root, R.id.tv_my_commission));
        RecyclerView entrances = root.findViewById(R.id.rv_entrance_1);
        // The first grid has twelve entrances, with the cache entrance at position 1.
        assertEquals(12, count(entrances));
        assertEquals("我的缓存", text(row(entrances, 1, 0), R.id.item_tv_title));
        clickRow(entrances, 1, 0);
        // Only the started intent is checked; the cache screen is not opened.
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(MyCacheCourseActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void systemNoticesAndDetails() throws Exception {
        SystemNoticeActivity list = (SystemNoticeActivity) entrance(R.id.rv_entrance_2, 2);
        RecyclerView rows = list.findViewById(R.id.rv_content);
        waitFor("notices", () -> count(rows) == 2);
        assertEquals("系统维护通知", text(row(rows, 0, 0), R.id.item_tv_title));
        clickRow(rows, 0, 0);
        SystemNoticeDetailsActivity details = (SystemNoticeDetailsActivity) next(list);
        waitFor("content", () -> text(details, R.id.tv_content).contains("系统维护"));
    }

    @Test
    public void aboutUsShowsContactsAndPrivacy() throws Exception {
        AboutUsActivity about = (AboutUsActivity) entrance(R.id.rv_entrance_2, 0);
        waitFor("version", () -> text(about, R.id.tv_version).equals("Version 1.1.4.13"));
        // The about screen lists six contact rows.
        assertEquals(6, count(about.findViewById(R.id.rv_show_info)));
        click(about, R.id.tv_go_privacy);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen receives the tenant's privacy policy text through the static pendingHtml
        // field rather than through a URL.
        assertEquals(Json.s(SERVER.store().single("tenant_text"), "saas_privacy_policy"), WebViewActivity.pendingHtml);
    }

    @Test
    public void cooperationRequestIsSubmitted() throws Exception {
        WorkTogetherActivity form = (WorkTogetherActivity) entrance(R.id.rv_entrance_2, 1);
        // Snapshots the request count so the final check proves exactly one row was added.
        int before = SERVER.store().list("cooperation_requests").size();
        // Submitting with no intention chosen must be refused with a prompt.
        click(form, R.id.btn_submit);
        waitToast("请选择合作意向");
        // Taps the spinner again on every poll until an AlertDialog exists, so a tap made before
        // the options are ready does not fail the test.
        waitFor("intentions", () -> {
            form.findViewById(R.id.sp_intention).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Option 1 of the dialog is "渠道代理", which the spinner must then show.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("渠道代理", text(form, R.id.sp_intention));
        ((TextView) form.findViewById(R.id.et_user_name)).setText("李四");
        ((TextView) form.findViewById(R.id.et_contact_information)).setText("13900000000");
        ((TextView) form.findViewById(R.id.et_note_message)).setText("想做代理");
        click(form, R.id.btn_submit);
        waitToast("提交成功");
        assertEquals(before + 1, SERVER.store().list("cooperation_requests").size());
        // The new request sits at index before, the end of the list, and keeps the contact exactly
        // as typed.
        assertTrue(Json.s(SERVER.store().list("cooperation_requests").get(before), "applicant_contact").equals("13900000000"));
    }
}
