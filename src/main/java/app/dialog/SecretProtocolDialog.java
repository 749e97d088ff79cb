/*
 * Shows a centered dialog that cannot be cancelled by the user, renders agreement HTML in a
 * WebView, and reports the user's choice through ProtocolCallback. The constructor applies the
 * dialog style, builds and sizes the window in setupView, and then stores the callback. A single
 * shared click listener dismisses the dialog and then calls onCancel or onAccept, depending on
 * which button was tapped.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.torlavex.saasplatform.R;

/**
 * 用户隐私协议确认弹窗
 */
public class SecretProtocolDialog extends Dialog {

    /** 用户操作回调接口 */
    private ProtocolCallback callback;

    /**
     * 构造函数
     * @param activity 宿主 Activity
     * @param content  协议 HTML 内容
     * @param callback 用户操作回调（同意/取消）
     */
    public SecretProtocolDialog(@NonNull Activity activity, String content, ProtocolCallback callback) {
        super(activity, com.torlavex.module.me.R.style.library_dialog_normal_style);
        setupView(activity, content);
        // The callback is assigned after the view is built; the listener reads it only when a
        // button is clicked.
        this.callback = callback;
    }

    /**
     * 初始化弹窗视图：
     * - 绑定取消/同意按钮和协议内容 WebView
     * - 配置窗口位置和大小（宽度 80%、高度 70%）
     * - 不允许点击外部取消和返回键取消
     */
    private void setupView(Activity activity, String content) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.app_dialog_secret_protocol, null);

        View       cancelButton = view.findViewById(R.id.main_dialog_tv_cancel);
        View       sureButton   = view.findViewById(R.id.main_dialog_tv_sure);
        WebView    webView      = (WebView) view.findViewById(R.id.main_dialog_tv_content);

        // 注册按钮点击事件
        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);

        setContentView(view);

        // 配置窗口显示参数
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // 宽度占屏幕 80%，高度占屏幕 70%
        int width  = (int) (0.8 * metrics.widthPixels);
        // Sizes are fractions of the display in pixels, and the int cast truncates them: on a 1080
        // x 2340 screen the dialog is 864 x 1638.
        int height = (int) (0.7 * metrics.heightPixels);
        params.width  = width;
        params.height = height;

        // 不允许点击外部取消，不允许返回键取消
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps are both ignored, so the user has to pick one of the two
        // buttons to leave the dialog.
        setCancelable(false);

        window.setAttributes(params);

        // 加载协议 HTML 内容到 WebView
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    /** 统一的点击事件监听器：取消按钮触发回调 onCancel，同意按钮触发回调 onAccept */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes first and the callback runs afterwards. The callback must be
            // non-null by the time either button is tapped.
            dismiss();
            switch (v.getId()) {
                case R.id.main_dialog_tv_cancel:
                    // 取消：回调通知上层
                    SecretProtocolDialog.this.callback.onCancel();
                    break;
                case R.id.main_dialog_tv_sure:
                    // 同意：回调通知上层
                    SecretProtocolDialog.this.callback.onAccept();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 用户操作回调 - 用于传递协议弹窗的同意/取消结果给 UI 层。
     */
    public interface ProtocolCallback {

        /** 用户点击了"同意" — 接受协议 */
        void onAccept();

        /** 用户点击了"取消" — 不接受协议 */
        void onCancel();
    }
}
