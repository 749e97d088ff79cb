/*
 * Deprecated login screen for email and password, built on BaseLoginActivity. It reuses the
 * account-login layout and sets an email hint and keyboard. Tapping next logs in by email on the
 * default platform; otherwise it logs in by account with the stored tenant id. Success handling
 * comes from the base class.
 */
package com.torlavex.saasplatform.activity;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.saasplatform.R;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;

/**
 * 邮箱密码登录
 */
@Deprecated
public class EmailLoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private EditText phoneEditText;
    private EditText passwordEditText;
    private ImageView nextButton;
    private ImageView backButton;
    private TextView forgetPwdView;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_account_login;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        phoneEditText = findViewById(R.id.et_phone_number);
        passwordEditText = findViewById(R.id.et_password);
        nextButton = findViewById(R.id.btn_next);
        backButton = findViewById(R.id.img_back);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        // 输入框优化
        phoneEditText.setHint(R.string.app_hint_input_email);
        phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onClick(View view) {
        // Unlike AccountLoginActivity, this screen adds no platform-list observer, so only the
        // base class's login result is handled.
        if (view == nextButton) {
            if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
                // 默认平台登录
                loginViewModel.loginByEmailPassword(phoneEditText.getText().toString(),
                        passwordEditText.getText().toString());
            } else {
                // 指定租户登录
                String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
                loginViewModel.loginByAccount(phoneEditText.getText().toString(),
                        passwordEditText.getText().toString(), tenantId);
            }
        } else if (view == forgetPwdView) {
            // Forgotten passwords go to the phone flow here, not to EmailForgetPwdActivity.
            openActivity(PhoneForgetPwdActivity.class);
        } else if (view == backButton) {
            finish();
        }
    }
}
