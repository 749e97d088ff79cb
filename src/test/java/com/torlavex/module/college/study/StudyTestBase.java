/*
 * Shared setup and helpers for the study and exam tests. Before each test, signIn points the app's
 * API and media hosts at one BackendServer and clears the app's static singletons so nothing
 * carries over. It then logs in through UserRepository, so the token, user and tenant data land in
 * preferences as in the real app. The helpers keep Robolectric's main looper and the app's
 * background threads moving. open and next start activities and keep their controllers so close
 * can run the lifecycle down. waitFor polls a condition while idling the looper.
 */
package com.torlavex.module.college.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.ChapterDetailsActivity;
import com.torlavex.module.college.activity.CourseDetailsActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.buildinfo.state.UserRepository;
import app.core.ChapterManager;
import app.core.MusicPlayer;
import app.database.DbManager;
import app.net.api.ApiClient;
import app.util.PreferenceUtil;
import io.reactivex.Observable;
import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study/exam jobs' tests: one backend stand-in and the demo user 10001 (owns course 2001) signed in as after login. */
@RunWith(RobolectricTestRunner.class)
public abstract class StudyTestBase {
    /**
     * Started once when the class loads and shared by every test of every subclass, so rows one
     * test writes stay visible to later tests in the run.
     */
    static final BackendServer SERVER = BackendServer.start();

    /** Logs in through the app's own login call (token, tenant, user database), then caches user and tenant info. */
    @Before
    public void signIn() throws Exception {
        // the app's backend and its media files' host are this stand-in
        System.setProperty("api.base.url", SERVER.baseUrl());
        // Both hosts point at the same server, which is why media URLs checked in the video test
        // start with its base URL.
        System.setProperty("media.base.url", SERVER.baseUrl());
        // a fresh process: no cached client, database manager or players from an earlier test
        for (Class<?> c : new Class<?>[]{ApiClient.class, DbManager.class, ChapterManager.class, MusicPlayer.class}) {
            // Only static fields named service or instance are reset; any other static state in
            // these classes is kept between tests.
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && (f.getName().equals("service") || f.getName().equals("instance"))) {
                    f.setAccessible(true);
                    // For a static field the target argument is ignored; a static final field
                    // would make this set throw IllegalAccessException.
                    f.set(null, null);
                }
            }
        }
        UserRepository users = new UserRepository();
        // The calls are awaited one at a time, so each finishes before the next starts.
        await(users.login("13800000000", "123456", "1000", null, null, null));
        await(users.getUserInfo());
        await(users.getTenantInfo());
        await(users.getTenantConfig());
        // await counts an error as completion, so this check is what fails setup when login did
        // not store a token.
        assertTrue(!PreferenceUtil.getInstance().getString("token").isEmpty());
    }

    /** Runs an app observable (it delivers on the main looper) until it completes. */
    static void await(Observable<?> o) {
        // A one-element array lets the lambdas set the flag, since locals captured by a lambda
        // must be effectively final.
        boolean[] done = {false};
        // Items are ignored and an error ends the wait just as completion does, so await never
        // rethrows and callers must check the outcome themselves.
        o.subscribe(x -> { }, e -> done[0] = true, () -> done[0] = true);
        // Results are delivered on the main looper, which only runs while waitFor idles it; a
        // plain blocking wait would never see them.
        waitFor("call", () -> done[0]);
    }

    /** Opens the course page, waits for its chapter list and taps a section, as a buyer starts to study. */
    static ChapterDetailsActivity openSection(String courseId, int group, int child) throws Exception {
        CourseDetailsActivity course = open(CourseDetailsActivity.class, new Intent().putExtra("extra_course_id", courseId));
        // the chapter list is added once the course has loaded
        waitFor("chapters", () -> ((ExpandableListView) course.findViewById(R.id.chapter_expand_list))
                .getExpandableListAdapter().getGroupCount() > group);
        ExpandableListView list = course.findViewById(R.id.chapter_expand_list);
        // Expanding and idling lays out the children, so the packed position maps to a flat one.
        // For example, with group 0 first and the only one expanded, group 0, child 2 is flat
        // position 3: the group row is 0 and its children are 1 to 3.
        list.expandGroup(group);
        idle();
        // With a null view and id 0, performItemClick still runs the list's click listener as a
        // tap would; the chapter screen it starts is opened by next.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
        return (ChapterDetailsActivity) next(course);
    }

    /** Runs a database call off the main thread, as the app does. */
    static <T> T db(java.util.concurrent.Callable<T> call) throws Exception {
        // The call runs on its own thread. get waits at most 10 s, then throws TimeoutException,
        // and wraps anything the call threw in ExecutionException.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(call);
        new Thread(task).start();
        return task.get(10, TimeUnit.SECONDS);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass replaces any component the intent named, so a recorded intent is opened as the
        // class given here.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup runs create, start, resume and makes the activity visible; the controller is kept
        // so close can later run pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(c.get(), c);
        idle();
        return c.get();
    }

    /**
     * Entries are removed only by close, so an activity that is never closed stays referenced for
     * the rest of the run.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> CONTROLLERS = new java.util.HashMap<>();

    /** Leaves a screen: pause, stop, destroy. */
    static void close(Activity a) {
        // remove returns null for an activity not started through open, such as the bare
        // launchers, and close then throws NullPointerException.
        CONTROLLERS.remove(a).pause().stop().destroy();
        idle();
    }

    /** Opens the activity the given one started last. */
    static Activity next(Activity from) throws Exception {
        // getNextStartedActivity takes the recorded intent out of the queue, so each started
        // activity can be opened only once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        return open(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void idle() {
        // Runs the main-looper tasks due within the next 100 ms of looper time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets io threads and the main looper run until the condition holds (at most 10 s). */
    static void waitFor(String what, Cond cond) {
        // 200 rounds with a 50 ms sleep give the 10 s limit; the sleep is real time, so network
        // and database threads get to run.
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                // Exceptions and failed assertions inside the condition count as "not yet", so a
                // condition may read views or rows that don't exist yet.
                if (cond.holds()) {
                    return;
                }
            } catch (Exception | AssertionError e) {
                // not there yet
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    interface Cond {
        boolean holds() throws Exception;
    }

    static void waitToast(String text) {
        // Only the latest toast is compared, so a later toast hides an earlier matching one.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the view with that id isn't a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** The row's view once laid out (or a child of it when childId != 0). */
    static View row(RecyclerView rv, int position, int childId) {
        // A fixed 1080×4000 measure and layout makes the rows inside that height bind; a row
        // beyond it has no view holder and fails the assertion.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, h != null);
        return childId == 0 ? h.itemView : h.itemView.findViewById(childId);
    }

    static void click(View v) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here.
        assertTrue(v.performClick());
        idle();
    }
}
