/*
 * Stand-in for skin-support's SkinLayoutInflater (skin.support.app), written for this project; not
 * the library's code. A hook that may create a skinnable view for a tag; the stand-ins return null.
 */
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
