/*
 * Shows a new-version alert whose positive button opens the download URL in whatever app handles
 * ACTION_VIEW for it. When the update can't be put off, the dialog has no negative button, can't
 * be closed with back or an outside tap, and stays open after the positive button is pressed.
 */
package com.torlavex.common.mySdk.kit.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tells the user a newer app version is out and opens its download address on request.
 */
public class UpdateAppAlterDialog {

    /**
     * @param code       the new version's code
     * @param url        where the new version is downloaded
     * @param desc       what the new version brings
     * @param cancelable whether the user may put the update off
     */
    public static void showUpdateDialog(final Activity activity, int code, final String url, String desc, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(String.format("发现新版本(%s)", code))
                .setMessage(desc)
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        if (cancelable) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog alertDialog = builder.show();
        // AlertDialog's own button handler dismisses the dialog after calling the listener. The
        // button exists only once show() has run, so its click listener is replaced after that.
        // This keeps a forced-update dialog on screen, and it is still there when the user returns
        // from the browser.
        if (!cancelable) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }
    }
}
