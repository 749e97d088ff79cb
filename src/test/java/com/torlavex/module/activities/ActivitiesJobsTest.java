/*
 * Drives the activities module end to end under Robolectric against a backend server running in
 * the same JVM. Each test signs a user in by writing a server-issued token into preferences, opens
 * the main screen, switches to the activities tab and walks down to a campaign's details screen.
 * It then clicks and polls until the expected text or toast appears. Backend state is seeded
 * either through the app or by form-encoded HTTP posts to the same server, which also issues
 * tokens and exposes sent SMS codes. The server and phone counter are static, so tests register
 * fresh users to keep earlier participations from leaking into later ones.
 */
package com.torlavex.module.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.module.activities.activity.InvitedUserDetailsActivity;
import com.torlavex.module.activities.fragment.ActHomeFragment;
import com.torlavex.module.activities.fragment.InviteUserFragment;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.net.api.ApiClient;
import app.share.dialog.ShareDialog;
import app.util.PreferenceUtil;
import server.BackendServer;
import ui.rule.dialog.RuleDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the activities module (campaigns tab, list, details/join, invite, claim), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesJobsTest {
    /**
     * One server shared by every test, started at class load so its URL exists before any app code
     * reads the base-url property.
     */
    static final BackendServer SERVER = BackendServer.start();
    /**
     * Makes each registered phone number unique for the whole run; the first call yields
     * 13700000001.
     */
    static final AtomicInteger PHONES = new AtomicInteger();

    static {
        // Set in a static initializer so the property is in place before any test or helper runs.
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Before
    public void resetClient() throws Exception {
        // Re-applied before every test, and ApiClient's static service field is then nulled, so
        // the next request does not reuse the service instance held from an earlier test.
        System.setProperty("api.base.url", SERVER.baseUrl());
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, null);
        // The view-model factory singleton would keep the previous test's Application (and its prefs).
        f = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void activityTabShowsUserAndSignsInOnce() {
        // A fixed id, not a fresh user: the header is asserted to show this account's name, so it
        // must already exist in the server's store.
        signIn("10001");
        ActHomeFragment tab = actTab();
        View root = tab.getView();
        waitFor("user", () -> "演示用户".equals(text(root, R.id.tv_title)));
        // One click must both change the label and disable the button; the two assertions after
        // the toast check both effects.
        assertTrue(root.findViewById(R.id.btn_sign_in).performClick());
        waitToast("签到成功");
        assertEquals("已签到", text(root, R.id.btn_sign_in));
        assertFalse(root.findViewById(R.id.btn_sign_in).isEnabled());
    }

    @Test
    public void inviteListOpensCampaignDetails() {
        // A fresh user, so no participation from earlier tests changes what the list or details
        // show.
        signIn(newUser(null));
        ActHomeFragment tab = actTab();
        RecyclerView list = campaigns(tab);
        assertEquals("邀请好友领好课", text(row(list, 0, 0), R.id.item_tv_title));
        assertEquals("三人成团学 Excel", text(row(list, 1, 0), R.id.item_tv_title));
        // Only the outgoing intent is inspected here; Robolectric records the started activity
        // instead of launching it, and the campaign id travels as a string extra.
        assertTrue(row(list, 1, 0).performClick());
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(InvitedUserDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8502", next.getStringExtra("id"));
    }

    @Test
    public void detailsShowRulesAndCountdownAndJoin() {
        signIn(newUser(null));
        Activity d = details(1);
        Button go = d.findViewById(R.id.btn_go_invite);
        // Before joining, the button shows a string resource, so waiting for it means the details
        // response has been bound.
        waitFor("details", () -> d.getString(R.string.act_text_get_free_course).equals(go.getText().toString()));
        assertEquals("规则：5日内邀请3人注册，即可兑换课程。", text(d, R.id.tv_invite_rule));
        assertEquals("理财全能包", text(row(d.findViewById(R.id.rv_course_list), 0, 0), R.id.item_tv_course_title));
        assertTrue(d.findViewById(R.id.tv_invite_rule).performClick());
        // Tapping the rule text is what opens the rule dialog; shown returns null if it never
        // appeared.
        assertTrue(shown(RuleDialog.class) != null);
        assertTrue(go.performClick());
        waitToast("参与成功");
        waitFor("joined", () -> "分享好友".equals(go.getText().toString()));
        // Right after joining, the progress reads zero of three, and the invitee list holds three
        // entries, matching that target.
        assertEquals("你已经邀请0人，还差3人", text(d, R.id.tv_text_invited_progress));
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.rv_user_list)).getAdapter().getItemCount());
        // The day container only becomes visible once the countdown has run; with a five-day
        // window just started, the day field reads 4 because less than five full days remain.
        waitFor("countdown", () -> d.findViewById(R.id.container_day).getVisibility() == View.VISIBLE);
        assertEquals("4", text(d, R.id.tv_one_day));
    }

    @Test
    public void joiningTwiceShowsServerRefusal() {
        signIn(newUser(null));
        ActHomeFragment tab = actTab();
        RecyclerView list = campaigns(tab);
        // Both detail screens are opened before either joins, so both still offer the join button;
        // the second join therefore reaches the server and the refusal comes back as its message.
        Activity first = openRow(tab, list, 0);
        Activity second = openRow(tab, list, 0);
        Button go1 = first.findViewById(R.id.btn_go_invite);
        Button go2 = second.findViewById(R.id.btn_go_invite);
        waitFor("both loaded", () -> go1.getText().length() > 0 && go2.getText().length() > 0);
        assertTrue(go1.performClick());
        waitToast("参与成功");
        assertTrue(go2.performClick());
        waitToast("您已参与该活动");
    }

    @Test
    public void inviteFriendsSharesCampaignLink() throws Exception {
        String me = newUser(null);
        signIn(me);
        // Joining through the HTTP API with the user's own token means the details screen opens
        // already in the joined state.
        post("saas-activity/endpoint/activity-invite/participation", me, "activity_id", "8502");
        Activity d = details(1);
        Button go = d.findViewById(R.id.btn_go_invite);
        waitFor("joined", () -> "分享好友".equals(go.getText().toString()));
        // The main screen has cached the signed-in user, whose invitation code the link carries.
        waitFor("user cached", () -> UserCache.getInstance(d).getUserCache() != null
                && me.equals(UserCache.getInstance(d).getUserCache().getId()));
        assertTrue(go.performClick());
        waitFor("share dialog", () -> shown(ShareDialog.class) != null);
        ShareDialog dialog = shown(ShareDialog.class);
        java.lang.reflect.Field f = ShareDialog.class.getDeclaredField("shareInfo");
        f.setAccessible(true);
        // The expected link ends with "IC" plus the user id, the same code form
        // completedParticipant passes to invitees.
        assertEquals("https://demo.platform.example/h5?invitation_code=IC" + me,
                ShareDialog.ShareInfo.getContent((ShareDialog.ShareInfo) f.get(dialog)));
        // WeChat is not installed here: the SDK refuses the request and the sheet closes.
        assertTrue(dialog.findViewById(R.id.dialog_wechat_share_container_session).performClick());
        // Lets the dismissal queued by the failed share request run before the sheet is checked.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void claimEachPrizeKindAndOpenIt() throws Exception {
        // Prize rows 0, 1 and 2 are of different kinds; index i pairs row i with the screen its
        // open click is expected to start.
        String[] opened = {"com.torlavex.module.college.activity.CourseDetailsActivity",
                "com.torlavex.module.college.activity.ExaminationActivity",
                "com.torlavex.module.college.activity.BundleDetailsActivity"};
        for (int i = 0; i < 3; i++) {
            // Each round needs a new completed participant, because claiming finishes that
            // participation and the button then offers to join again.
            signIn(completedParticipant());
            Activity d = details(0);
            Button go = d.findViewById(R.id.btn_go_invite);
            // The expected labels contain a tab character between their two parts, so the
            // comparison must include it.
            waitFor("target reached", () -> "活动完成\t兑换课程".equals(go.getText().toString()));
            RecyclerView prizes = d.findViewById(R.id.rv_course_list);
            assertEquals("兑换", text(row(prizes, i, 0), R.id.item_tv_course_price));
            // The click goes to the price cell, not the whole row; before claiming, that cell
            // triggers the claim.
            assertTrue(row(prizes, i, R.id.item_tv_course_price).performClick());
            waitToast("领取成功");
            waitFor("claimed", () -> "兑换完成\t重新参与".equals(go.getText().toString()));
            assertEquals("学习", text(row(prizes, i, 0), R.id.item_tv_course_price));
            assertTrue(row(prizes, i, R.id.item_tv_course_price).performClick());
            // After claiming, the same cell opens the prize content instead of claiming again.
            assertEquals(opened[i], shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void claimBeforeTargetIsRefused() throws Exception {
        String me = newUser(null);
        signIn(me);
        // Joined campaign 8501 with no invitees, so the target is not reached and the claim must
        // be refused.
        post("saas-activity/endpoint/activity-invite/participation", me, "activity_id", "8501");
        Activity d = details(0);
        Button go = d.findViewById(R.id.btn_go_invite);
        waitFor("joined", () -> "分享好友".equals(go.getText().toString()));
        assertTrue(row(d.findViewById(R.id.rv_course_list), 0, R.id.item_tv_course_price).performClick());
        waitToast("活动未完成,无法领取");
    }

    // ---- app helpers ----

    /** The activities tab (2) of the main screen. */
    static ActHomeFragment actTab() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        idle();
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(2, false);
        idle();
        // Returns the first ActHomeFragment among the activity's top-level fragments; the tab's
        // own pages are child fragments and are not searched here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActHomeFragment) {
                return (ActHomeFragment) f;
            }
        }
        throw new AssertionError("no activities tab");
    }

    /** The invite-campaign list of the tab, once loaded. */
    static RecyclerView campaigns(ActHomeFragment tab) {
        // The tab creates its pages only after it has loaded, so the child manager starts out
        // empty.
        waitFor("invite page", () -> !tab.getChildFragmentManager().getFragments().isEmpty());
        Fragment page = tab.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof InviteUserFragment);
        RecyclerView list = page.getView().findViewById(R.id.rv_content);
        // Exactly two campaigns are expected; with any other count this times out instead of
        // returning early.
        waitFor("campaigns", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return list;
    }

    static Activity openRow(ActHomeFragment tab, RecyclerView list, int position) {
        assertTrue(row(list, position, 0).performClick());
        Intent next = shadowOf(tab.getActivity()).getNextStartedActivity();
        // Started activities are never launched by Robolectric, so the details screen is built by
        // hand from the captured intent.
        Activity a = Robolectric.buildActivity(InvitedUserDetailsActivity.class, next).setup().get();
        idle();
        return a;
    }

    /** Main screen → activities tab → campaign at the given row → its details screen. */
    static Activity details(int position) {
        ActHomeFragment tab = actTab();
        return openRow(tab, campaigns(tab), position);
    }

    static void signIn(String userId) {
        // Skips the login flow: the token comes straight from the server's store, and the tenant
        // id is fixed.
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken(userId));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> type) {
        // The shown-dialogs list keeps dismissed dialogs too, hence the isShowing filter; the
        // first matching dialog wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return (T) d;
            }
        }
        return null;
    }

    static View row(RecyclerView rv, int position, int childId) {
        // A RecyclerView binds no view holders until it is measured and laid out; this fixed 1080
        // by 4000 area must hold the wanted position, or the lookup below returns null and the
        // assertion fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, h != null);
        // A childId of 0 means the whole row view rather than a view inside it.
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs main-looper tasks due within the next 100 ms of the paused looper clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    static void waitFor(String what, BooleanSupplier cond) {
        // Up to 200 rounds of idling plus a real 50 ms sleep, roughly ten seconds. Responses
        // arrive on background threads, so real time must pass as well as looper time.
        for (int i = 0; i < 200; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so if a different toast replaces the expected one
        // before a check, this times out.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- backend set-up through its HTTP API ----

    /** Registers a phone user (optionally with an inviter's code) and returns its user id. */
    static String newUser(String invitationCode) {
        String phone = String.valueOf(13700000000L + PHONES.incrementAndGet());
        // The send call returns an SMS id in data; the code itself is read back from the server
        // through lastCode.
        String smsId = post("saas-system/endpoint/blade-sms/send-validate-code", null, "phone_number", phone)
                .get("data").getAsString();
        post("saas-user/endpoint/user-info/phone-number-register", null, "phone_number", phone,
                "login_password", "abc123", "login_password_confirm", "abc123", "sms_id", smsId,
                "sms_value", SERVER.lastCode(phone), "invitation_code", invitationCode == null ? "" : invitationCode);
        // Registration's response is not used for the id; it is looked up in the store by phone
        // number.
        return SERVER.store().find("users", "phone_number", phone).get("user_id").getAsString();
    }

    /** A user who joined campaign 8501 and whose two invitees registered, so the target is reached. */
    static String completedParticipant() {
        String me = newUser(null);
        post("saas-activity/endpoint/activity-invite/participation", me, "activity_id", "8501");
        // Two registrations carrying "IC" plus this user's id count as two invitees, enough to
        // reach campaign 8501's target.
        newUser("IC" + me);
        newUser("IC" + me);
        return me;
    }

    static JsonObject post(String path, String userId, String... form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (userId != null) {
                // A fresh token is issued for every request; a null userId sends the request
                // unauthenticated.
                c.setRequestProperty("Authorization", "Bearer " + SERVER.store().issueToken(userId));
            }
            StringBuilder body = new StringBuilder();
            // form holds name and value pairs in turn, so its length must be even; only the values
            // are URL-encoded, the names are written as given.
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // When the HTTP status is an error, getInputStream throws an IOException, which is
            // rethrown as IllegalStateException.
            JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Besides the HTTP status, the JSON body's own code must be 200; the failure message
            // carries the path and the whole body.
            assertEquals(path + ": " + r, 200, r.get("code").getAsInt());
            return r;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
