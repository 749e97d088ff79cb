/*
 * Shows a centered rule or notice dialog sized to 80% of the display's width and 60% of its
 * height, filled from the tenant text read when the dialog is built. showRule picks the title, the
 * text and whether cancel shows from a type code. It also stores the type, so pressing confirm
 * reports it to the ConfirmListener, while cancel just dismisses. Content is parsed as HTML, and
 * showRule replaces an empty rule text with a placeholder message.
 */
package ui.rule.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.entity.TenantTextBean;

public class RuleDialog extends Dialog {

    /**
     * Detail types show the same title and text as their plain counterparts.
     */
    public final static int TYPE_SCORE_RULE = 1;
    public final static int TYPE_COMMISSION_RULE = 2;
    public final static int TYPE_PAYMENT_NOTICE = 3;
    public final static int TYPE_SCORE_RULE_DETAIL = 5;
    public final static int TYPE_COMMISSION_RULE_DETAIL = 6;

    private TextView titleView;
    private TextView contentView;
    private View cancelButton;
    private Button confirmButton;


    /**
     * Set by showRule and passed to onConfirm, so the listener knows which dialog was confirmed.
     */
    private int type;

    private ConfirmListener confirmListener;

    public interface ConfirmListener{
        void onConfirm(int type);
    }

    private TenantTextBean textBean;

    public RuleDialog(@NonNull Activity context){
        super(context, R.style.library_dialog_normal_style);
        initView(context);
        // 如果没有传confirmListener在这里默认dismiss
        this.confirmListener = new ConfirmListener() {
            @Override
            public void onConfirm(int type) {
                dismiss();
            }
        };
        // Read once here; showRule uses this bean for every later call.
        textBean = TenantTextBean.getCacheData();
    }

    public RuleDialog(@NonNull Activity context, ConfirmListener confirmListener){
        super(context, R.style.library_dialog_normal_style);
        initView(context);
        // With a custom listener, confirm no longer dismisses the dialog by itself; the listener
        // has to.
        this.confirmListener = confirmListener;
        textBean = TenantTextBean.getCacheData();
    }

    private void initView(Activity context) {
        // Inflated without a parent, so the root's own layout size is ignored and the window size
        // set below applies.
        View contentView = LayoutInflater.from(context).inflate(R.layout.library_dialog_show_rule, null);
        titleView = contentView.findViewById(R.id.tv_title);
        this.contentView = contentView.findViewById(R.id.tv_container);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(clickListener);
        this.setContentView(contentView);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = context.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // For a 1080 x 1920 display this gives 864 x 1152 pixels.
        int width = (int) (displayMetrics.widthPixels * 0.8);
        int height = (int) (displayMetrics.heightPixels * 0.6);
        params.width = width;
        params.height = height;
        window.setAttributes(params);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_confirm){
                // The handler is attached only to the two buttons, so any view other than confirm
                // is the cancel button.
                confirmListener.onConfirm(type);
            }else{
                dismiss();
            }
        }
    };

    public void showRule(int type) {
        // Cancel is hidden unless the type is the payment notice or an unknown code.
        int cancelVisible = View.GONE;
        this.type = type;
        String title = "";
        String content = "";
        // Reset on every call because the payment notice renames the button and the dialog may be
        // reused.
        confirmButton.setText("确认");
        if(type == TYPE_SCORE_RULE){
            title = "积分规则";
            content = textBean.getTrade_score_rule_description();
        }else if(type == TYPE_COMMISSION_RULE){
            title = "佣金规则";
            content = textBean.getTrade_score_commission_description();
        }else if(type == TYPE_PAYMENT_NOTICE){
            title = "购买须知";
            content = textBean.getTrade_payment_notice();
            cancelVisible = View.VISIBLE;
            confirmButton.setText("继续支付");
        }else if(type == TYPE_SCORE_RULE_DETAIL){
            title = "积分规则";
            content = textBean.getTrade_score_rule_description();
        }else if(type == TYPE_COMMISSION_RULE_DETAIL){
            title = "佣金规则";
            content = textBean.getTrade_score_commission_description();
        }else{
            // Unknown type: empty title, placeholder text and a visible cancel button.
            cancelVisible = View.VISIBLE;
        }
        cancelButton.setVisibility(cancelVisible);
        titleView.setText(title);
        // Also catches null, since TextUtils.isEmpty treats null as empty.
        if(TextUtils.isEmpty(content)){
            content = "规则正在更新中...请稍后";
        }
        this.contentView.setText(Html.fromHtml(content));
        this.show();
    }

    /**
     * Leaves the confirm text and the stored type as the last showRule call set them, and shows
     * empty content without a placeholder.
     */
    public void showInviteRule(String content) {
        cancelButton.setVisibility(View.GONE);
        titleView.setText("邀新规则");
        this.contentView.setText(Html.fromHtml(content));
        this.show();
    }
}
