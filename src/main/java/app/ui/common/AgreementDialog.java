/*
 * Agreement consent dialog built on BaseDialog: getLayoutId supplies the layout, initViews wires
 * four text views to this click handler, and onClick routes each tap. Cancel and confirm notify
 * the Listener and then close the dialog. The two link views put the bean's HTML into
 * WebViewActivity.pendingHtml before opening that page, and leave the dialog open.
 */
package app.ui.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.R;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.widget.WebViewActivity;

import ui.dialog.BaseDialog;

/**
 * 协议弹窗
 */
public class AgreementDialog extends BaseDialog implements View.OnClickListener {

    private TextView goAgreementView;
    private TextView goPrivacyView;
    private TextView cancelView;
    private TextView sureView;
    private TenantTextBean agreementBean;
    private Listener listener;

    /**
     * listener must be non-null for the cancel and confirm taps, and bean must be non-null for the
     * two link taps, since neither is checked.
     */
    public AgreementDialog(@NonNull Activity activity, TenantTextBean bean, Listener listener) {
        super(activity);
        this.listener = listener;
        this.agreementBean = bean;
    }

    private void initViews2(View view) {
        goAgreementView = view.findViewById(R.id.tv_go_agreement);
        goPrivacyView = view.findViewById(R.id.tv_go_privacy);
        cancelView = view.findViewById(R.id.tv_cancel);
        sureView = view.findViewById(R.id.tv_sure);

        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        goAgreementView.setOnClickListener(this);
        goPrivacyView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.library_dialog_user_agreement;
    }

    @Override
    public void initViews(View contentView) {
        initViews2(contentView);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the fields filled in initViews2, so a view that was
        // never wired matches no branch.
        if (v == cancelView) {
            // The listener is notified before dismiss() is called.
            listener.onCancel();
            dismiss();
        } else if (v == sureView) {
            listener.onConfirm();
            dismiss();
        } else if (v == goAgreementView) {
            WebViewActivity.pendingHtml = agreementBean.getSaas_user_agreement();
            // Empty HTML is passed; the page shows the content set above.
            WebViewActivity.openHtml(getContext(), "", "用户协议");
        } else if (v == goPrivacyView) {
            // Same order as the agreement branch: the static field must be filled before openHtml,
            // because the empty string passed there carries no content.
            WebViewActivity.pendingHtml = agreementBean.getSaas_privacy_policy();
            WebViewActivity.openHtml(getContext(), "", "隐私政策");
        }
    }

    @Override
    public int[] getWindowParams(int screenW, int screenH) {
        // The middle entry is 80% of the screen width, truncated to an int by the cast: a screenW
        // of 1080 gives 864, and 1081 gives 864.8, which is cut to 864.
        return new int[]{-1, (int) (screenW * 0.8f), -1};
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
