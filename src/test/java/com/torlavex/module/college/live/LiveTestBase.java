/*
 * Holds the shared setup and UI helpers for the live tests. A single backend is started when the
 * class loads, and its url goes into a system property. Before each test, sign-in state is written
 * to preferences. Helpers open activities, find fragments through nested fragment managers, lay
 * out RecyclerView rows for inspection, and poll conditions while running the main looper.
 * waitFor, idle and open all advance the main looper, so the work queued by an activity runs only
 * as these helpers are called.
 */
package com.torlavex.module.college.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.net.api.ApiClient;
import app.util.PreferenceUtil;
import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live and chat-room tests: one backend stand-in, the signed-in demo user 10001, small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveTestBase {
    /**
     * A static field of the abstract base, so every subclass shares this one server.
     */
    protected static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    /** Signs in as the app does after login and start (token, tenant, cached tenant info). */
    @Before
    public void signIn() throws Exception {
        // Clears ApiClient's private static service field through reflection before each test. A
        // static field has no instance, so set() takes null as its target.
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, null);
        signInAs("10001");
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        // Fills in the tenant id and cached tenant info next to the token, as the app itself keeps
        // them after login.
        PreferenceUtil.getInstance().put("project_info", "{\"tenant_name\":\"演示机构\"}");
    }

    protected static void signInAs(String userId) {
        // The token comes from the server's own store, so requests made with it are accepted as
        // this user.
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken(userId));
    }

    protected static JsonObject user(String id) {
        // Reads the user row straight from the store, so repeated calls see changes made during
        // the test, such as the study-time increase.
        return SERVER.store().find("users", "user_id", id);
    }

    /** Lets user 10001 own a course (as a paid order would). */
    protected static void own(String courseId) {
        // Always grants to user 10001, whoever is signed in at the moment.
        SERVER.store().grant(user("10001"), "course", courseId, "");
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Binds a bare intent to the requested class, so callers can pass just the extras; setup()
        // then runs the activity through its lifecycle before the looper is idled.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** The intent of the activity the given one started last. */
    protected static Intent started(Activity from) {
        // Removes the intent from the queue, so a second call returns the next started activity or
        // fails.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        return i;
    }

    protected static void idle() {
        // Moves the main looper on by 100 ms, running what is due in that time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets io threads and the main looper run until the condition holds (at most 10 s). */
    protected static void waitFor(String what, BooleanSupplier cond) {
        // Polls up to 200 times, idling the looper before each check and sleeping 50 ms after each
        // failed one: about 10 s of real time at most. The first check comes after one idle, and
        // an exception thrown by the condition ends the wait at once.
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

    /** The first fragment of the type in the activity, searched through child fragments. */
    protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        T f = find(a.getSupportFragmentManager(), type);
        assertTrue("no " + type.getSimpleName(), f != null);
        return f;
    }

    /**
     * Searches depth first: each fragment is tested before its children, and the first match found
     * in that order is returned.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int count(RecyclerView rv) {
        // A RecyclerView with no adapter yet counts as empty instead of throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view once laid out (or a child of it when childId != 0). */
    protected static View row(RecyclerView rv, int position, int childId) {
        // Forces an exact 1080×4000 pixel layout so that view holders exist without a window. Rows
        // that fall past that height get no holder, and the assertion below fails for them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, h != null);
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    protected static void clickRow(RecyclerView rv, int position, int childId) {
        // performClick returns true only when a click listener handled the click, so a row without
        // one fails here.
        assertTrue(row(rv, position, childId).performClick());
        idle();
    }
}
