/*
 * Stores the running Application in a static field when it starts, so other helpers can get a
 * context without one being passed in. Through activity lifecycle callbacks, it keeps a weak
 * reference to the most recently created or resumed activity and clears it when that activity is
 * destroyed. Subclasses must call super.onCreate, or both getters stay null.
 */
package com.torlavex.common.mySdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Base of the app and of every module's *App: the running app keeps itself as the app context and
 * tracks the activity in front; module Apps only supply the two init hooks, which the app calls.
 */
public abstract class BaseApp extends Application {

    /**
     * Null until onCreate runs.
     */
    private static BaseApp instance;
    /**
     * Weak, so a finished activity can be garbage collected. It starts as an empty reference, so
     * getCurrentActivity returns null instead of throwing.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static Context getAppContext() {
        return instance;
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * The activity most recently resumed (or created), or null when none is alive.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so code in a subclass after super.onCreate() can already use
        // getAppContext.
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Creation also counts, so an activity is current even before its first resume.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the current one. When B finishes, A
                // resumes before B is destroyed, so A has already replaced B and stays current.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * SDKs that must be ready before anything else.
     */
    public abstract void initPrimarySdk(Application application);

    /**
     * SDKs set up after the primary ones.
     */
    public abstract void initSecondarySdk(Application application);
}
