/*
 * Holds the steps shared by the college Robolectric tests. login seeds the prefs, resets and
 * reopens the DbManager database, and loads the tenant config. waitUntil and idle pump the main
 * looper while backend calls finish on other threads. next turns the intent an activity started
 * into a set-up activity, and view, tap, row and tapRow find views by resource-id name and click
 * them. Tests must call login before building any activity, since the screens read the token,
 * tenant and database it sets up.
 */
package com.torlavex.module.college;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.buildinfo.state.UserRepository;
import app.database.DbManager;
import app.util.MD5Utils;
import app.util.PreferenceUtil;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the college tests: log in as the app does, wait for the backend, follow screens, tap views. */
final class CatalogueSupport {
    /**
     * This user id is used both for the server token and in the database name.
     */
    static final String USER = "10001";

    private CatalogueSupport() {
    }

    /** What the app keeps after a login (UserRepository.login): token and tenant prefs, the user's Room database, the tenant config. */
    static void login(BackendServer server) throws Exception {
        // The token is issued by the test server's own store, so requests the app sends are
        // accepted by that store.
        PreferenceUtil.getInstance().put("token", server.store().issueToken(USER));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
        // a fresh process: the database manager singleton is bound to this run's context
        java.lang.reflect.Field f = DbManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // The database name is the MD5 of the user id followed by the tenant id, i.e. of
        // "100011000". Each user and tenant pair therefore gets its own database.
        DbManager.getInstance(app).openDb(MD5Utils.md5(USER + "1000"));
        // The empty subscriber only triggers the request. The wait below blocks until the response
        // has been cached in TenantConfigBean.
        new UserRepository().getTenantConfig().subscribe(s -> { });
        waitUntil(() -> TenantConfigBean.getCacheData() != null);
    }

    /** Idles the main looper until the condition holds (network calls run on io threads), at most ~10 s. */
    static void waitUntil(BooleanSupplier condition) {
        // Each of the 200 rounds idles the main looper for one second of virtual time, then sleeps
        // 50 ms of real time, giving about 10 s in all. The check runs after idling so that
        // callbacks posted by finished background work have already run.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (holds(condition)) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is turned into an assertion failure so the test stops instead of
                // carrying on.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached");
    }

    /** A condition that fails while screens are still filling in (null views, short lists) is not met yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (NullPointerException | IndexOutOfBoundsException | ClassCastException e) {
            return false;
        }
    }

    /**
     * With a condition that is always true, the waitUntil call does exactly one round. Six more
     * idle-and-sleep rounds follow, about 300 ms of real time, so callbacks from background work
     * can land. There is no condition here, so this cannot tell whether that work has finished.
     */
    static void idle() {
        waitUntil(() -> true);
        for (int i = 0; i < 6; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started, created the way the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue. Each start can be
        // taken once, and a later call sees the following start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it is on screen with the
        // intent's extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent's extra values, e.g. "[2002, 1]" (sorted by key). */
    static String extras(Intent intent) {
        java.util.List<Object> values = new java.util.ArrayList<>();
        // Keys are sorted with a TreeSet, so values come out in alphabetical key order whatever
        // order they were put in.
        for (String key : new java.util.TreeSet<>(intent.getExtras().keySet())) {
            values.add(intent.getExtras().get(key));
        }
        return values.toString();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(View root, String idName) {
        // The id is looked up by name in the app's package, so callers use layout id names. The
        // unchecked cast moves the type check to the caller's assignment, where a wrong type
        // throws ClassCastException.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return (V) root.findViewById(id);
    }

    static <V extends View> V view(Activity a, String idName) {
        return view(a.getWindow().getDecorView(), idName);
    }

    static void tap(View root, String idName) {
        View v = view(root, idName);
        assertNotNull(idName, v);
        // performClick returns true only when a click listener handled the click, so a view
        // without one fails here. The idle that follows lets the click's effects settle.
        assertTrue(idName + " click", v.performClick());
        idle();
    }

    /** Lays the list out tall enough to hold every row, so rows can be tapped. */
    static View row(RecyclerView list, int position) {
        // An exact 1080 by 30000 size makes RecyclerView lay out rows far beyond a phone screen,
        // so a holder exists for any row within that height. A row below it still has no holder
        // and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static void tapRow(RecyclerView list, int position) {
        assertTrue(row(list, position).performClick());
        idle();
    }

    /** Whether a visible TextView under root shows the text. */
    static boolean shows(View root, String text) {
        // isShown requires the view and all its ancestors to be visible. The match is a substring
        // match, and the search goes depth-first through child groups.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
