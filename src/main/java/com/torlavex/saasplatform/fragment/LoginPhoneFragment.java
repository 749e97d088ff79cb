/*
 * Phone-number and password login screen. initView finds the views and wires the buttons, and
 * onClick must run after it because it reads those fields. On the default platform, "next" sends
 * the credentials to loginByPhonePassword, and the observer in observeData handles the platform
 * list that comes back. Other builds skip that lookup and call loginByAccount directly with the
 * tenant id saved under "tenant_id". The remaining links open the forgot-password and register
 * screens.
 */
package com.torlavex.saasplatform.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.activity.PhoneForgetPwdActivity;
import com.torlavex.saasplatform.activity.PhoneRegisterActivity;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.dialog.PlatformDialog;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPhoneFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView nextButton;
    private TextView forgetPwdText;
    private TextView goRegisterText;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_account_login;
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void observeData() {
        super.observeData();
        // Handles the loginByPhonePassword result. An empty list shows a toast and stops. One
        // platform logs in to it directly. More than one lets the user pick in PlatformDialog.
        loginViewModel.getPlatformListResult().observe(this, new SimpleObserver<List<PlatformBean>>(getActivity()) {
            @Override
            public void onSuccess(List<PlatformBean> platformBeans) {
                super.onSuccess(platformBeans);
                if (platformBeans.isEmpty()) {
                    ToastUtils.show("没有用户信息,请去微信公众号注册");
                } else if (platformBeans.size() == 1) {
                    PlatformBean platform = platformBeans.get(0);
                    // The account and password are read from the fields again when the result
                    // arrives, so login uses whatever text they hold at that moment.
                    loginViewModel.loginByAccount(accountInput.getText().toString(), passwordInput.getText().toString()
                            , platform.getTenantId());
                } else {
                    // The list is copied into a new ArrayList before it goes to the dialog, which
                    // then carries the credentials and lets the user choose the platform.
                    PlatformDialog.newInstanceType1(accountInput.getText().toString(), passwordInput.getText().toString(),
                            new ArrayList<>(platformBeans)).show(getChildFragmentManager(), PlatformDialog.class.getSimpleName());
                }
            }
        });
    }

    @Override
    public void initView(View rootView) {
        accountInput = rootView.findViewById(R.id.et_account);
        passwordInput = rootView.findViewById(R.id.et_password);
        nextButton = rootView.findViewById(R.id.btn_next);
        forgetPwdText = rootView.findViewById(R.id.tv_forget_pwd);
        goRegisterText = rootView.findViewById(R.id.tv_go_register);
        TextView appNameText = rootView.findViewById(R.id.tv_app_name);

        goRegisterText.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        accountInput.setHint(R.string.app_hint_input_account);
        // TYPE_CLASS_PHONE brings up the phone keypad for the account field.
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setMaxLines(11);
        appNameText.setText(R.string.app_text_login_phone_please);

        // The default platform offers no self-registration from this screen, so the link is
        // removed along with its space.
        if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
            goRegisterText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // The default platform must first learn which platforms the phone belongs to; a tenant
            // build already knows its tenant and logs in against it.
            if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
                loginViewModel.loginByPhonePassword(accountInput.getText().toString(), passwordInput.getText().toString());
            } else {
                String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
                loginViewModel.loginByAccount(accountInput.getText().toString(), passwordInput.getText().toString(), tenantId);
            }
        } else if (v == forgetPwdText) {
            openActivity(PhoneForgetPwdActivity.class);
        } else if (v == goRegisterText) {
            openActivity(PhoneRegisterActivity.class);
        }
    }
}
