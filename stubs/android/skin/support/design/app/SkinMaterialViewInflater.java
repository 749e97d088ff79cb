/*
 * Stand-in for skin-support's SkinMaterialViewInflater (skin.support.design.app), written for this
 * project; not the library's code. Registered with SkinCompatManager for Material views; it
 * creates no views itself (returns null, so the normal inflater builds them).
 */
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
