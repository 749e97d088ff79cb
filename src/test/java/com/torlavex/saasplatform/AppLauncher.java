/*
 * The start() loop walks at most six screens. For each screen it idles, prints it, confirms any
 * showing dialog, moves a visible vp_content pager to its last page, taps item_img_go_main when
 * nothing was started, and launches whatever intent the screen started. The backend is started and
 * its URL published in static fields before start() runs.
 */
package com.torlavex.saasplatform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: starts the backend stand-in, lets Robolectric create
 * the real App, launches the manifest's launcher activity and follows the screens it opens, printing each
 * screen's class and visible texts. Where a screen waits for the user (the agreement dialog, the welcome
 * pages' start button), it taps the button that the user taps to go on.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Started once when the class is initialised and shared by the whole run.
     */
    static final BackendServer SERVER = BackendServer.start();

    static {
        // Publishes the backend's address as the system property "api.base.url". It is set in the
        // static initialiser, so it is in place before start() launches anything.
        System.setProperty("api.base.url", SERVER.baseUrl());
    }

    @Test
    public void start() throws Exception {
        // The device's media player: every video the app plays (the login background) is one second long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent for this package.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = launch(intent);
        // The loop ends after six screens, or sooner when a screen starts nothing.
        for (int step = 0; step < 6 && activity != null; step++) {
            idle();
            print(activity.getClass().getName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("  dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
                // tap returns false and does nothing when tv_sure is missing or hidden.
                tap(dialog.getWindow().getDecorView(), "tv_sure");
                idle();
            }
            // Takes the next started intent off the shadow, so each intent is followed only once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The id is looked up by name at runtime, so screens without this view still work.
            View pager = activity.findViewById(activity.getResources().getIdentifier("vp_content", "id", activity.getPackageName()));
            if (next == null && pager instanceof androidx.viewpager.widget.ViewPager && pager.isShown()) {
                androidx.viewpager.widget.ViewPager viewPager = (androidx.viewpager.widget.ViewPager) pager;
                // Jumps to the last page without animation, so its go-main button can be shown.
                viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
                idle();
            }
            if (next == null && tap(activity.getWindow().getDecorView(), "item_img_go_main")) {
                idle();
                // Reads the started intent again, because the tap may have started the next
                // screen.
                next = shadowOf(activity).getNextStartedActivity();
            }
            activity = next == null ? null : launch(next);
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // Builds the class from the intent's component name. A class that is not an Activity
        // throws ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void idle() {
        // Runs ten rounds, each advancing the main looper one second and sleeping 50 ms of real
        // time, so work on other threads can post results back. An interrupt returns early and
        // skips the final five-second idle.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    static boolean tap(View root, String idName) {
        // getIdentifier gives 0 for an unknown name, which counts as not found.
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        // A hidden view is reported as not tapped.
        if (view == null || !view.isShown()) {
            return false;
        }
        view.performClick();
        return true;
    }

    static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Prints one header line, then each visible text on its own indented line.
        System.out.println("[screen] " + title + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n    | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
