/*
 * A process-wide singleton over one private SharedPreferences file, with typed getters that fall
 * back to "" or false. It reads the app context from BaseApp, so it works only after the
 * application's onCreate has run.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlavex.common.mySdk.base.BaseApp;

/**
 * The app's key/value settings (token, tenant id, cached configs...) in one SharedPreferences file.
 */
public class PreferenceUtil {

    private static final String SP_NAME = "app_preference";
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached. BaseApp.getAppContext() is null before the
     * application's onCreate.
     */
    private SharedPreferences sp() {
        return BaseApp.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved text, or "" when none is saved.
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    /**
     * False when the key was never saved.
     */
    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }

    public void put(String key, String value) {
        // apply() writes to disk in the background, but reads in this process see the new value at
        // once.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Same as put(String, String).
     */
    public void putString(String key, String value) {
        put(key, value);
    }
}
