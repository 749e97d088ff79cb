/*
 * Stand-in for skin-support's SkinFileUtils (skin.support.utils), written for this project; not
 * the library's code. Names the folder where skin files are kept (created on first use).
 */
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {

    /**
     * skin-support puts this folder under the cache directory (the external cache when storage is
     * mounted); this stub uses the internal files directory instead.
     */
    public static String getSkinDir(Context context) {
        File dir = new File(context.getFilesDir(), "skins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
