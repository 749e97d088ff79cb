/*
 * Holds one default-configured Gson, created when the class loads and handed out through an eager
 * singleton.
 */
package app.util;

import com.google.gson.Gson;

/**
 * One shared Gson.
 */
public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();
    private final Gson gson = new Gson();

    private GsonProvider() {
    }

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
