/*
 * Shows a centered dialog that cannot be cancelled by the user and lists up to two phone numbers,
 * a supervision line and a service line; tapping either number opens the dialer. The constructor
 * stores both numbers and then calls setupWindow. setupWindow inflates the layout, lets bindViews
 * wire the listeners and hide empty rows, and sizes the window to half the screen. The dialog
 * handles all three clicks itself by comparing the clicked view with the stored button references.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlavex.module.me.R;

import app.util.IntentUtil;

/**
 * 监管服务弹窗
 * <p>
 * 展示监管电话和客服电话，点击后拨号。
 * 当某项电话号码为空时自动隐藏对应行。
 * 点击关闭按钮可关闭弹窗。
 * </p>
 */
public class SuperviseDialog extends Dialog implements View.OnClickListener {

    private ImageView closeButton;           // 关闭按钮
    private TextView  superviseButton;       // 监管电话按钮
    private TextView  serviceButton;         // 客服电话按钮

    /** 客服电话号码 */
    private final String serviceText;

    /** 监管电话号码 */
    private final String superviseText;

    /**
     * 构造函数
     * @param activity       宿主 Activity
     * @param superviseText  监管电话号码（为空则隐藏）
     * @param serviceText    客服电话号码（为空则隐藏）
     */
    public SuperviseDialog(@NonNull Activity activity, String superviseText, String serviceText) {
        super(activity, R.style.library_dialog_normal_style);
        this.serviceText = serviceText;
        this.superviseText = superviseText;
        // Both numbers must be assigned before this call, because bindViews reads them to decide
        // which rows to show.
        setupWindow(activity);
    }

    /** 绑定布局中的控件并设置点击事件 */
    private void bindViews(View view) {
        closeButton     = (ImageView) view.findViewById(com.torlavex.saasplatform.R.id.img_close);
        TextView serviceLabel    = (TextView) view.findViewById(com.torlavex.saasplatform.R.id.tv_text_service);
        TextView superviseLabel  = (TextView) view.findViewById(com.torlavex.saasplatform.R.id.tv_text_supervise);
        serviceButton   = (TextView) view.findViewById(com.torlavex.saasplatform.R.id.tv_service);
        superviseButton = (TextView) view.findViewById(com.torlavex.saasplatform.R.id.tv_supervise);

        // 注册点击监听
        closeButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
        superviseButton.setOnClickListener(this);

        // 如果客服电话为空，隐藏客服行
        if (TextUtils.isEmpty(serviceText)) {
            serviceButton.setVisibility(View.GONE);
            serviceLabel.setVisibility(View.GONE);
        } else {
            serviceButton.setText(serviceText);
        }

        // 如果监管电话为空，隐藏监管行
        if (TextUtils.isEmpty(superviseText)) {
            superviseButton.setVisibility(View.GONE);
            superviseLabel.setVisibility(View.GONE);
        } else {
            superviseButton.setText(superviseText);
        }
    }

    /** 配置弹窗窗口：取消外部点击和返回键，宽度50%、高度50% */
    private void setupWindow(Activity activity) {
        View view = LayoutInflater.from(activity)
                .inflate(com.torlavex.saasplatform.R.layout.app_dialog_police_alert, null);

        // Views are looked up on the inflated tree before setContentView, which works because
        // findViewById here runs on the view itself, not on the dialog.
        bindViews(view);
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = window.getAttributes();

        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int width  = (int) (0.5 * metrics.widthPixels);
        // Both dimensions are half the display in pixels, truncated by the cast: a 1080 x 2340
        // screen gives a 540 x 1170 window.
        int height = (int) (0.5 * metrics.heightPixels);
        params.width  = width;
        params.height = height;
        window.setAttributes(params);

        // 不允许点击外部关闭，不允许返回键关闭
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps are ignored, so the close button is the only user action
        // that dismisses the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Tapping a phone number leaves the dialog open; only the close branch dismisses it. A
        // hidden row's button cannot be tapped, so the UI never dials an empty number.
        if (v == closeButton) {
            // 关闭按钮：直接关闭弹窗
            dismiss();
        } else if (v == serviceButton) {
            // 客服电话按钮：跳转拨号
            IntentUtil.dialPhone(v.getContext(), serviceText);
        } else if (v == superviseButton) {
            // 监管电话按钮：跳转拨号
            IntentUtil.dialPhone(v.getContext(), superviseText);
        }
    }
}
