/*
 * Shared base for the me module's Robolectric tests. One BackendServer starts when the class
 * loads, and its URL is published as the api.base.url system property. Before each test, the
 * cached API service and view-model factory statics are cleared, and user 10001's token and tenant
 * are written to preferences. After each test, every activity opened through open() is torn down
 * in reverse order. The helpers open activities, follow started intents, poll conditions while
 * running the main looper, and read or tap RecyclerView rows after forcing a layout.
 */
package com.torlavex.module.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.saasplatform.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.net.api.ApiClient;
import app.route.Router;
import app.util.PreferenceUtil;
import server.BackendServer;
import server.Json;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me module's tests: one backend stand-in, a signed-in demo user (10001), and small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class MeTestBase {
    /**
     * Static initializers run in textual order, so SERVER exists before the block below reads its
     * URL.
     */
    static final BackendServer SERVER = start();

    static {
        // Set once at class load, before any test in a subclass runs.
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    private static BackendServer start() {
        try {
            return BackendServer.start();
        } catch (Exception e) {
            // Static initialization cannot throw checked exceptions, so a start failure is
            // wrapped; the class then fails to initialize and none of its tests run.
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as the app does after login, on a client built for this backend. */
    @Before
    public void signIn() throws Exception {
        // Statics built in an earlier test hold that test's backend and Application; start afresh.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("service");
        // Clears the private static service field, so the next call builds a client again in this
        // test's environment.
        f.setAccessible(true);
        f.set(null, null);
        f = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Clears the cached default factory the same way, so view models are not created against
        // an earlier test's Application.
        f.set(null, null);
        // Issues a fresh token for 10001 from the backend store and saves it where the app reads
        // it.
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken("10001"));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
    }

    /**
     * Controllers in the order open() created them; static and shared by every test, and emptied
     * after each one.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    /** Ends the screens a test opened, so their observers of shared app state go with them. */
    @After
    public void closeScreens() {
        // Walks backwards, so screens opened later are torn down before the ones that opened them.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                // Drives each screen through pause, stop and destroy; a failure on one screen does
                // not stop the others.
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that already finished itself
            }
        }
        OPENED.clear();
    }

    /** Makes a signed-in form POST to the backend, as another client of it would, and answers its reply. */
    static String post(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(SERVER.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Sends the same token signIn saved, so the backend treats the request as user 10001.
        c.setRequestProperty("Authorization", "Bearer " + PreferenceUtil.getInstance().getString("token"));
        c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // HttpURLConnection throws an IOException here when the status is an error, so a refused
        // request fails the test rather than returning a body.
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The demo user's row on the backend. */
    static JsonObject me() {
        return SERVER.store().find("users", "user_id", "10001");
    }

    static double commission() {
        // Reads wallet_commission from the live user row as a double.
        return Json.d(me(), "wallet_commission");
    }

    /** Loads the signed-in user into the cache the way the app's screens refresh it. */
    static void loadUser(AppCompatActivity a) {
        // Runs the app's activity-created hook by hand, then waits until the cache holds user
        // 10001.
        Router.getInstance().getLifecycleService().onActivityCreated(a);
        waitFor("user info", () -> UserCache.getInstance(a).getUserCache() != null
                && "10001".equals(UserCache.getInstance(a).getUserCache().getId()));
    }

    /** The tab of the main screen (3 learning, 4 me) holding a fragment of the given type. */
    static <F extends Fragment> F mainTab(int index, Class<F> type) {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Switches tabs without animation, then idles so the tab's fragment is attached before the
        // search below.
        pager.setCurrentItem(index, false);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // Returns only after some user is cached; unlike loadUser, the id is not checked.
                waitFor("user info", () -> UserCache.getInstance(main).getUserCache() != null);
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Taps an entrance of the Me tab (grid rv_entrance_1 or rv_entrance_2) and opens the screen it starts. */
    static Activity entrance(int gridId, int position) throws Exception {
        Fragment tab = mainTab(4, com.torlavex.module.me.fragment.MeHomeFragment.class);
        clickRow(tab.getView().findViewById(gridId), position, 0);
        // Opens the screen the tapped entrance started, as a tracked controller.
        return next(tab.getActivity());
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the component to the requested type even on an intent taken from another screen.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Recorded before setup, so closeScreens also tries to end a screen whose setup failed.
        OPENED.add(c);
        T a = c.setup().get();
        // Lets work posted during creation run before the caller looks at the screen.
        idle();
        return a;
    }

    /** Opens the activity the given one started last. */
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails clearly when the screen started nothing, rather than with a null pointer on the
        // next line.
        assertTrue("no activity started", i != null);
        // Loads the class named in the intent and opens it with that same intent, so its extras
        // arrive.
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void idle() {
        // Advances the main looper clock by 100 ms and runs every task that is due by then.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets io threads and the main looper run until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
        // At most 200 rounds of one idle and a 50 ms sleep: about 10 s of real time, and 20 s of
        // looper time at 100 ms per idle.
        for (int i = 0; i < 200; i++) {
            idle();
            // Checked after idling and before sleeping, so a condition that already holds returns
            // after one idle.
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
        // Compares only the latest toast, so a later toast hides an earlier match.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        // performClick returns false when the view has no click listener, which fails the test
        // here.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /** Taps the positive button of the dialog shown last (framework or AppCompat AlertDialog). */
    static void confirm() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // button1 is the framework id of the positive button.
        assertTrue(dialog.findViewById(android.R.id.button1).performClick());
        idle();
    }

    static int count(RecyclerView rv) {
        // A list with no adapter yet counts as empty rather than failing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view once laid out (or a child of it when childId != 0). */
    static View row(RecyclerView rv, int position, int childId) {
        // Forces a 1080 by 4000 pixel measure and layout so that view holders exist; a row outside
        // that height has no holder and fails the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, h != null);
        // childId 0 returns the whole row view.
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    static void clickRow(RecyclerView rv, int position, int childId) {
        // Asserts the tapped view has a click listener, then idles so the tap's effects run.
        assertTrue(row(rv, position, childId).performClick());
        idle();
    }
}
