/*
 * Deprecated login screen for a phone account and password, built on BaseLoginActivity, which
 * supplies loginViewModel and the shared success handling. Tapping next logs in directly on the
 * default platform; otherwise it sends the tenant id saved in preferences. This class also watches
 * a platform list. Depending on the list, it reports that there is no user, logs into the single
 * platform, or opens a PlatformDialog so the user can choose.
 */
package com.torlavex.saasplatform.activity;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.dialog.PlatformDialog;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户名密码登录
 */
@Deprecated
public class AccountLoginActivity extends BaseLoginActivity implements View.OnClickListener {
    private EditText accountInput;
    private EditText passwordInput;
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
        accountInput = findViewById(R.id.et_account);
        passwordInput = findViewById(R.id.et_password);
        nextButton = findViewById(R.id.btn_next);
        backButton = findViewById(R.id.img_back);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        // 输入框优化
        accountInput.setHint(R.string.app_hint_input_account);
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setMaxLines(11);
    }

    @Override
    public void initListener() {
        // super must run first, because it creates loginViewModel, and the observer below
        // dereferences it.
        super.initListener();
        loginViewModel.getPlatformListResult().observe(this, new SimpleObserver<List<PlatformBean>>(this) {
            @Override
            public void onSuccess(List<PlatformBean> result) {
                super.onSuccess(result);
                // 没有用户信息
                if (result.isEmpty()) {
                    ToastUtils.show("没有用户信息,请去微信公众号注册");
                    return;
                }
                // 只有一个平台,直接登录
                if (result.size() == 1) {
                    PlatformBean platform = result.get(0);
                    loginViewModel.loginByAccount(accountInput.getText().toString(),
                            passwordInput.getText().toString(), platform.getTenantId());
                    return;
                }
                // 对话框选择平台
                PlatformDialog.newInstanceType1(accountInput.getText().toString(),
                        passwordInput.getText().toString(), new ArrayList<>(result))
                        .show(getSupportFragmentManager(), PlatformDialog.class.getSimpleName());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == nextButton) {
            // On the default platform the typed text goes to loginByPhonePassword with no tenant.
            // Otherwise the id stored under "tenant_id" is read at click time and passed with it.
            if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
                // 默认平台登录
                loginViewModel.loginByPhonePassword(accountInput.getText().toString(),
                        passwordInput.getText().toString());
            } else {
                // 指定租户登录
                String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
                loginViewModel.loginByAccount(accountInput.getText().toString(),
                        passwordInput.getText().toString(), tenantId);
            }
        } else if (view == forgetPwdView) {
            // From this screen, password recovery always goes through the phone flow.
            openActivity(PhoneForgetPwdActivity.class);
        } else if (view == backButton) {
            finish();
        }
    }
}
