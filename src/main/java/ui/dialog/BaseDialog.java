/*
 * Base for dialogs whose constructor inflates the subclass layout and hands it to initViews. It
 * then sizes and places the window from getWindowParams against the screen size, and applies the
 * cancel policy.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.R;

/**
 * 对话框父类
 */
public abstract class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Activity context) {
        super(context, R.style.library_dialog_normal_style);

        // This runs inside the constructor, so subclass overrides of getLayoutId, initViews and
        // getWindowParams execute before the subclass's own fields are initialized.
        setupWindow(context);
    }

    private void setupWindow(Activity act) {
        View contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        initViews(contentView);

        WindowManager wm = act.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // params: [0] 重力, [1] 宽度, [2] 高度；-1 表示使用默认值
        int[] params = getWindowParams(metrics.widthPixels, metrics.heightPixels);

        Window window = getWindow();

        if (window != null) {
            window.setGravity(params[0] == -1 ? Gravity.CENTER : params[0]);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // A width of -1 means full screen width, so {-1, -1, -1} on a 1080-pixel screen gives
            // a centered window 1080 pixels wide at its default height.
            attributes.width = params[1] == -1 ? metrics.widthPixels : params[1];
            if (params[2] != -1) {
                attributes.height = params[2];
            }
            window.setAttributes(attributes);
        }

        // With the default of false, neither outside taps nor the back key close the dialog.
        setCanceledOnTouchOutside(isCancelable());
        setCancelable(isCancelable());

    }

    public boolean isCancelable() {
        return false;
    }

    public abstract int[] getWindowParams(int width, int height);

    public abstract int getLayoutId();

    public abstract void initViews(View rootView);
}
