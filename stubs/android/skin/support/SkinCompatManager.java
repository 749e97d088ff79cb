/*
 * Stand-in for the skin-support library (skin.support), written for this project; not the
 * library's code. It keeps the registered loader strategies and view inflaters, records the name
 * of the skin that was loaded (in SharedPreferences, so loadSkin() re-applies it on the next start)
 * and reports load results to the listener. It does not re-colour any views.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;
import skin.support.utils.SkinFileUtils;

public class SkinCompatManager {
    private static final String PREFS = "skin_support_stand_in";
    private static final String KEY_NAME = "skin_name";
    private static final String KEY_STRATEGY = "skin_strategy";

    private static SkinCompatManager instance;

    private final Context context;
    private final SparseArray<SkinLoaderStrategy> strategies = new SparseArray<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();

    /** Reports the outcome of {@link #loadSkin(String, SkinLoaderListener, int)}. */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /**
     * A way of loading a skin, chosen by its type in {@link #loadSkin(String, SkinLoaderListener, int)}.
     * {@link #loadSkinInBackground} returns the loaded skin's name, or null when it cannot be loaded.
     */
    public interface SkinLoaderStrategy {
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * skin-support's withoutActivity also registers activity lifecycle callbacks that install the
     * skin inflaters into each Activity; this stub only creates the single instance.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        if (instance == null) {
            instance = new SkinCompatManager(application);
        }
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /** Re-applies the skin recorded by the last successful load, if any. */
    public void loadSkin() {
        SharedPreferences prefs = prefs();
        String name = prefs.getString(KEY_NAME, "");
        if (!TextUtils.isEmpty(name)) {
            loadSkin(name, null, prefs.getInt(KEY_STRATEGY, -1));
        }
    }

    /**
     * Loads the named skin: with the strategy registered for that type when there is one, else
     * the skin counts as loaded when its file exists in {@link SkinFileUtils#getSkinDir(Context)}.
     */
    public void loadSkin(String name, SkinLoaderListener listener, int strategyType) {
        if (listener != null) {
            listener.onStart();
        }
        // Runs synchronously, calling the strategy and the listener on the caller's thread before
        // returning, whereas skin-support loads in an AsyncTask and calls loadSkinInBackground off
        // the main thread.
        SkinLoaderStrategy strategy = strategies.get(strategyType);
        boolean loaded;
        if (strategy != null) {
            loaded = !TextUtils.isEmpty(strategy.loadSkinInBackground(context, name));
        } else {
            loaded = !TextUtils.isEmpty(name) && new File(SkinFileUtils.getSkinDir(context), name).isFile();
        }
        if (loaded) {
            prefs().edit().putString(KEY_NAME, name).putInt(KEY_STRATEGY, strategyType).apply();
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (listener != null) {
            listener.onFailed("skin " + name + " could not be loaded");
        }
    }

    public void restoreDefaultTheme() {
        prefs().edit().remove(KEY_NAME).remove(KEY_STRATEGY).apply();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
