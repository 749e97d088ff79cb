/*
 * Opens the system dialer from an activity with a number filled in.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone actions.
 */
public class PhoneUtils {

    /**
     * Opens the dialer with the number filled in (the user places the call).
     */
    public static void dial(Activity activity, String phone) {
        // The caller must be an Activity, so no FLAG_ACTIVITY_NEW_TASK is needed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
