package com.torlavex.module.college.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.buildinfo.state.UserRepository;
import app.net.api.ApiClient;
import app.util.PreferenceUtil;
import io.reactivex.Observable;
import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study/exam jobs' tests: one backend stand-in and the demo user 10001 (owns course 2001) signed in as after login. */
@RunWith(RobolectricTestRunner.class)
public abstract class StudyTestBase {
    static final BackendServer SERVER = BackendServer.start();

    static {
        System.setProperty("api.base.url", SERVER.baseUrl());
        System.setProperty("media.base.url", SERVER.baseUrl());
    }

    /** Logs in through the app's own login call (token, tenant, user database), then caches user and tenant info. */
    @Before
    public void signIn() throws Exception {
        java.lang.reflect.Field f = ApiClient.class.getDeclaredField("service");
        f.setAccessible(true);
        f.set(null, null);
        UserRepository users = new UserRepository();
        await(users.login("13800000000", "123456", "1000", null, null, null));
        await(users.getUserInfo());
        await(users.getTenantInfo());
        await(users.getTenantConfig());
        assertTrue(!PreferenceUtil.getInstance().getString("token").isEmpty());
    }

    /** Runs an app observable (it delivers on the main looper) until it completes. */
    static void await(Observable<?> o) {
        boolean[] done = {false};
        o.subscribe(x -> { }, e -> done[0] = true, () -> done[0] = true);
        waitFor("call", () -> done[0]);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /** Opens the activity the given one started last. */
    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets io threads and the main looper run until the condition holds (at most 10 s). */
    static void waitFor(String what, BooleanSupplier cond) {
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
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view once laid out (or a child of it when childId != 0). */
    static View row(RecyclerView rv, int position, int childId) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, h != null);
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }
}
