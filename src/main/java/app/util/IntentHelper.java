/*
 * Starts the system view intent for a URL, or the dial intent for a number, from an activity.
 * startActivity throws ActivityNotFoundException when no app can handle the intent.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the browser or the dialer.
 */
public class IntentHelper {

    public static void openBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void dial(Activity activity, String phone) {
        // Only opens the dialer with the number filled in; no call is placed.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
