/*
 * Email sign-in screen built on BaseLoginFragment. The next button logs in with email and password
 * directly when ThirdPartyConfig reports the default platform; otherwise it calls loginByCode with
 * the stored "tenant_id". The forgot-password and register links open their activities. A
 * platform-list result is also observed: no tenants shows a toast, one tenant logs in with it at
 * once, and several open PlatformDialog in mode 2 so the user can pick one. Logins made through
 * this fragment's view model then follow the theme flow in the base class.
 */
package com.torlavex.saasplatform.fragment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.activity.EmailForgetPwdActivity;
import com.torlavex.saasplatform.activity.EmailRegisterActivity;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.dialog.PlatformDialog;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginEmailFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView nextButton;
    private TextView forgetPwdLink;
    private TextView registerLink;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_account_login;
    }

    @Override
    public void initView(View view) {
        accountInput = view.findViewById(R.id.et_account);
        passwordInput = view.findViewById(R.id.et_password);
        nextButton = view.findViewById(R.id.btn_next);
        forgetPwdLink = view.findViewById(R.id.tv_forget_pwd);
        registerLink = view.findViewById(R.id.tv_go_register);

        TextView nameTextView = view.findViewById(R.id.tv_app_name);

        nextButton.setOnClickListener(this);
        forgetPwdLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);

        // The shared login layout is turned into an email form at runtime: the hint, keyboard type
        // and title text are all set here.
        accountInput.setHint(R.string.app_hint_input_email);
        // The email variation is set together with the TYPE_CLASS_TEXT class flag.
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        nameTextView.setText(R.string.app_text_login_email_please);

        // On the default platform the register link is hidden, and onClick takes the direct
        // email-password login there too.
        if (ThirdPartyConfig.getInstance().isDefaultPlatform()){
            registerLink.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            if (ThirdPartyConfig.getInstance().isDefaultPlatform()){
                loginViewModel.loginByEmailPassword(accountInput.getText().toString(),
                        passwordInput.getText().toString());
            } else {
                String platformId = PreferenceUtil.getInstance().getString("tenant_id");
                loginViewModel.loginByCode(accountInput.getText().toString(),
                        passwordInput.getText().toString(), platformId);
            }
        } else if (v == forgetPwdLink) {
            openActivity(EmailForgetPwdActivity.class);
        } else if (v == registerLink) {
            openActivity(EmailRegisterActivity.class);
        }
    }

    @Override
    public void initListener() {
        // super must run first, because it creates loginViewModel, which the next line reads.
        super.initListener();
        loginViewModel.getPlatformListResult().observe(this, new SimpleObserver<List<PlatformBean>>(getActivity()) {
            @Override
            public void onSuccess(List<PlatformBean> platformBeans) {
                super.onSuccess(platformBeans);
                // The list size decides the path. 0 entries show a toast. 1 entry logs in with its
                // tenant id without asking. More entries, for example 3, are copied into an
                // ArrayList so they fit the dialog's parcelable argument.
                if (platformBeans.isEmpty()) {
                    ToastUtils.show("没有用户信息,请去微信公众号注册");
                }else if (platformBeans.size() == 1) {
                    PlatformBean platFormBean = platformBeans.get(0);
                    loginViewModel.loginByCode(getAccountInput().getText().toString(), getPasswordInput().getText().toString(), platFormBean.getTenantId());
                } else {
                    // The field values are read again at this point, so they are the current text,
                    // not the text present when the request started.
                    PlatformDialog dialog = PlatformDialog.newInstanceType2(getAccountInput().getText().toString(),
                            getPasswordInput().getText().toString(), new ArrayList<>(platformBeans));
                    // Shown with the child fragment manager, so the dialog belongs to this
                    // fragment.
                    dialog.show(getChildFragmentManager(), PlatformDialog.class.getSimpleName());
                }
            }
        });
    }

    private EditText getPasswordInput() {
        return passwordInput;
    }

    private EditText getAccountInput() {
        return accountInput;
    }
}
