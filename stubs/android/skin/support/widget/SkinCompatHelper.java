/*
 * Stand-in for skin-support's SkinCompatHelper (skin.support.widget), written for this project;
 * not the library's code. Tells whether a resource id can be used for skinning.
 */
package skin.support.widget;

public class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    /** Returns the id, or INVALID_ID for 0 and for framework (android.R) ids. */
    public static int checkResourceId(int resId) {
        // skin-support rejects any id whose hex form starts with 1, so 0x1f000001 is rejected too;
        // this stub rejects only 0 and ids whose top byte is 0x01.
        if (resId == 0 || (resId >>> 24) == 0x01) {
            return INVALID_ID;
        }
        return resId;
    }
}
