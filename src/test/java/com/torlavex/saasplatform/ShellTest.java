/*
 * Sets up the base class for the app shell's Robolectric tests and provides the helpers they
 * share. Before each test it points the app at a single static BackendServer, resets the platform
 * to 0 and binds FileDownloader's service. Screens built through start are remembered and torn
 * down after each test. await drives the main looper while real time passes, and every wait helper
 * (awaitToast, nextStarted, signedInMain) is built on it. The UI helpers then act on views
 * directly, by resource id.
 */
package com.torlavex.saasplatform;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;
import server.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared start of the app shell's tests: the backend stand-in, the default platform, small UI helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTest {
    /**
     * A single backend serves every subclass for the whole run. Its store is not reset here
     * between tests, so a test that changes rows has to restore them.
     */
    static final BackendServer SERVER = BackendServer.start();
    private static android.os.IBinder downloadService;
    /**
     * Every controller made by start goes in this list, so that closeScreens can end its
     * lifecycle.
     */
    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    @Before
    public void pointAtBackend() {
        System.setProperty("api.base.url", SERVER.baseUrl());
        // This resets the platform to 0 before every test, so that a tenantBuild in an earlier
        // test doesn't carry over.
        ThirdPartyConfig.getInstance().setPlatform(0);
        // The host runs no services by itself: FileDownloader's download service is bound in-process,
        // one for the whole run since FileDownloader keeps it in static state.
        Class<? extends android.app.Service> downloads = FileDownloadService.SeparateProcessService.class;
        // The service is created only once and its binder is kept in the static field.
        if (downloadService == null) {
            downloadService = Robolectric.buildService(downloads).create().get().onBind(new Intent());
        }
        // Robolectric gives each test a fresh application, so the binder has to be registered
        // again for bindService every time.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), downloads), downloadService);
    }

    /** A tenant build (type 9: WeChat login shown, tenant fixed) signed in to nobody yet. */
    static void tenantBuild() {
        ThirdPartyConfig.getInstance().setPlatform(9);
        PreferenceUtil.getInstance().put("tenant_id", "1000");
    }

    /** Saves a session the way UserRepository.login does. */
    static void signIn(String userId) {
        // The token comes from the backend store, so the app's authenticated requests are accepted
        // for this user.
        PreferenceUtil.getInstance().put("token", SERVER.store().issueToken(userId));
        PreferenceUtil.getInstance().put("tenant_id", "1000");
    }

    /** A signed-in user on the main screen, once the app has loaded the user and the tenant config. */
    static com.torlavex.saasplatform.activity.MainActivity signedInMain(String userId) {
        signIn(userId);
        com.torlavex.saasplatform.activity.MainActivity main = start(com.torlavex.saasplatform.activity.MainActivity.class);
        // Loading the user and the tenant config happens asynchronously after setup. The wait ends
        // only when the cached user has this id and the config is cached.
        await("user info", () -> {
            com.torlavex.common.mySdk.entity.UserBean u = com.torlavex.common.mySdk.entity.UserCache.getInstance(main).getUserCache();
            return u != null && userId.equals(u.getId()) && com.torlavex.common.mySdk.entity.TenantConfigBean.getCacheData() != null;
        });
        return main;
    }

    static <T extends Activity> T start(Class<T> type) {
        // The default intent names the activity class explicitly, with no extras.
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The controller is added before setup, so it is still torn down even if setup throws.
        started.add(controller);
        // setup() runs the lifecycle through create, start and resume and makes the activity
        // visible.
        return controller.setup().get();
    }

    /** Closes this test's screens, so their receivers and requests don't reach the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                // The calls go pause, stop, destroy in lifecycle order. A screen that already
                // finished throws, and that is ignored.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished or destroyed
            }
        }
        started.clear();
    }

    /** Runs the main looper (and the io threads' answers) until the condition holds, at most ~10 s. */
    static void await(String what, BooleanSupplier done) {
        // Each round idles 100 ms of looper time and then sleeps 50 ms of real time, so that
        // background threads and the backend can answer. There are at most 200 rounds.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // If the thread is interrupted the loop stops early, and the final check below
                // decides the result.
                break;
            }
        }
        // The condition is checked once more after the loop, so a result that arrives at the last
        // moment still passes.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    static void awaitToast(String text) {
        // The toast named in the failure message is the one seen when the wait began, not the one
        // at timeout.
        await("toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted(Class<? extends Activity> type) {
        // This matches on the component's class name. Implicit intents, which have no component,
        // never match.
        return nextStarted(type.getSimpleName(), i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    static Intent nextStarted(String action) {
        return nextStarted(action, i -> action.equals(i.getAction()));
    }

    private static Intent nextStarted(String what, java.util.function.Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        await("start of " + what, () -> {
            // Robolectric's queue of started activities is consumed as it is read. Intents that
            // don't match are dropped, so a later nextStarted cannot find them.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (i != null && !match.test(i)) {
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        // If the view is missing or hidden, the test fails and the message names its resource
        // entry.
        assertTrue("clickable " + root.getResources().getResourceEntryName(id), v != null && v.isShown());
        v.performClick();
        // The main looper is idled once so that work posted by the click runs before the next
        // step.
        ShadowLooper.idleMainLooper();
    }

    static View root(Activity activity) {
        // The decor view is used so that findViewById searches the whole window, not just the
        // content layout.
        return activity.getWindow().getDecorView();
    }
}
