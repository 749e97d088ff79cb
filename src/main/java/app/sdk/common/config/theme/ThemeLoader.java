/*
 * A skin-support loader strategy that accepts a skin only when a file with that name already
 * exists in the library's skin folder. Loading a theme that has not been saved yet therefore
 * fails.
 */
package app.sdk.common.config.theme;

import android.content.Context;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;

/**
 * Skin loader for the theme the app downloads: ThemeViewModel saves the theme file, named after
 * the theme, in the skin folder and loads it with this loader's type.
 */
public class ThemeLoader implements SkinCompatManager.SkinLoaderStrategy {

    /**
     * Returns the skin name when its file is in the skin folder, or null when it is not there.
     */
    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        // The skin name is used as a plain file name inside the skin folder, not as a path or a
        // resource name.
        File skinFile = new File(SkinFileUtils.getSkinDir(context), skinName);
        return skinFile.isFile() ? skinName : null;
    }

    /**
     * The type ThemeViewModel passes to loadSkin.
     */
    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }
}
