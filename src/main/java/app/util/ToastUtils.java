/*
 * Shows a short toast on the application context. A call from a background thread is posted to the
 * main looper rather than shown directly.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.torlavex.common.mySdk.base.BaseApp;

/**
 * Short toasts on the app context, from any thread.
 */
public class ToastUtils {

    public static void show(final String msg) {
        // Empty messages are ignored, and so are calls made before the application has set its
        // context.
        if (TextUtils.isEmpty(msg) || BaseApp.getAppContext() == null) {
            return;
        }
        // A Toast needs a looper thread. Off the main thread, the toast is posted to the main
        // looper, and the app context is read again when it runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Same as show.
     */
    public static void showToast(String msg) {
        show(msg);
    }
}
