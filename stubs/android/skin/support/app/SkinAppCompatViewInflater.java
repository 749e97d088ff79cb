/*
 * Stand-in for skin-support's SkinAppCompatViewInflater (skin.support.app), written for this
 * project; not the library's code. Registered with SkinCompatManager for AppCompat views; it
 * creates no views itself (returns null, so the normal inflater builds them).
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
