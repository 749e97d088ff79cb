/*
 * Stand-in for skin-support's SkinCompatResources (skin.support.content.res), written for this
 * project; not the library's code. Skins are not applied, so these are plain resource lookups.
 */
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawableCompat(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
