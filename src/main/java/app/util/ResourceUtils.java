/*
 * Reads a colour through skin-support's resources, so views pick up the active skin's value for
 * the same resource id.
 */
package app.util;

import android.content.Context;

import skin.support.content.res.SkinCompatResources;

/**
 * Resources of the current skin.
 */
public class ResourceUtils {

    /**
     * The colour as the loaded skin defines it (the app's own colour without a skin).
     */
    public static int getColor(Context context, int resId) {
        return SkinCompatResources.getColor(context, resId);
    }
}
