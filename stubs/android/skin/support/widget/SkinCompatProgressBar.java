/*
 * Stand-in for skin-support's SkinCompatProgressBar (skin.support.widget), written for this
 * project; not the library's code. A plain ProgressBar (skins are not applied).
 */
package skin.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SkinCompatProgressBar extends ProgressBar {

    public SkinCompatProgressBar(Context context) {
        super(context);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinCompatProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
