/*
 * Screen that binds a phone number or an email, or replaces the email, using a verification code.
 * The mode comes from the "type" extra set by the three static starters, and initData uses it to
 * set the title, hint and keyboard. The send button asks MessageCodeViewModel for a phone code or
 * BindAccountViewModel for an email code. The next button submits the bind to
 * BindAccountViewModel. A shared countdown locks the send button until it reaches zero.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.viewmodel.BindAccountViewModel;
import com.torlavex.saasplatform.viewmodel.MessageCodeViewModel;
import com.torlavex.saasplatform.viewmodel.UserInfoViewModel;

import app.util.ToastUtils;

/**
 * 绑定账号窗体
 */
public class BindAccountActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private EditText accountInput;
    private EditText messageCodeInput;
    private Button sendCodeButton;
    private Button nextButton;

    private BindAccountViewModel bindAccountViewModel;
    private MessageCodeViewModel messageCodeViewModel;
    private UserInfoViewModel userInfoViewModel;

    /**
     * 1 绑定手机号, 2 绑定邮箱, 3 绑定新邮箱
     */
    private int bindType;

    /**
     * 绑定邮箱
     *
     * @param context 上下文
     */
    public static void startBindEmail(Context context) {
        Intent i = new Intent(context, BindAccountActivity.class);
        i.putExtra("type", 2);
        context.startActivity(i);
    }

    /**
     * 修改邮箱
     *
     * @param context 上下文
     */
    public static void startChangeEmail(Context context) {
        Intent i = new Intent(context, BindAccountActivity.class);
        i.putExtra("type", 3);
        context.startActivity(i);
    }

    /**
     * 绑定手机号
     *
     * @param context 上下文
     */
    public static void startBindPhone(Context context) {
        Intent i = new Intent(context, BindAccountActivity.class);
        i.putExtra("type", 1);
        context.startActivity(i);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bind_account;
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        accountInput = findViewById(R.id.et_account);
        messageCodeInput = findViewById(R.id.et_message_code);
        sendCodeButton = findViewById(R.id.btn_send_message_code);
        nextButton = findViewById(R.id.btn_next);

        headerLayout.setOnBackClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        bindType = getIntent().getIntExtra("type", 0);
        if (bindType == 1) {
            headerLayout.setTitle("绑定手机号");
            accountInput.setHint(R.string.app_hint_input_account);
            accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
            accountInput.setMaxLines(11);
        } else if (bindType == 2) {
            headerLayout.setTitle("绑定邮箱");
            accountInput.setHint(R.string.app_hint_input_email);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if (bindType == 3) {
            headerLayout.setTitle("绑定新邮箱");
            accountInput.setHint(R.string.app_hint_input_email);
            accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
    }

    @Override
    public void initListener() {
        ViewModelProvider provider = new BaseViewModelProvider(this);
        bindAccountViewModel = provider.get(BindAccountViewModel.class);
        messageCodeViewModel = provider.get(MessageCodeViewModel.class);
        userInfoViewModel = provider.get(UserInfoViewModel.class);
        bindAccountViewModel.getPhoneResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("绑定成功");
                // loadUserInfo is only started here; finish follows at once without waiting for
                // it.
                userInfoViewModel.loadUserInfo();
                finish();
            }
        });

        // This is the result of the email code request, not of the email bind. The countdown
        // starts as soon as the request begins loading, so the button stays locked even if the
        // request then fails.
        bindAccountViewModel.getEmailResult().observe(this, new SimpleObserver<Object>() {
            @Override
            public void showLoading() {
                super.showLoading();
                messageCodeViewModel.startCountDown();
                ToastUtils.show("正在获取");
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("获取成功,请稍后");
            }

            @Override
            public void showError(int code, String message) {
                super.showError(code, message);
                ToastUtils.show("获取失败");
            }
        });

        // Unlike the email path, this observer does not call startCountDown. The string from a
        // successful result is handed to bindAccountViewModel as the area code.
        messageCodeViewModel.getPhoneCodeResult().observe(this, new SimpleObserver<String>() {
            @Override
            public void showLoading() {
                super.showLoading();
                ToastUtils.show("正在获取");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                bindAccountViewModel.setAreaCode(result);
                ToastUtils.show("获取成功,请稍后");
            }

            @Override
            public void showError(int code, String message) {
                super.showError(code, message);
                ToastUtils.show("获取失败");
            }
        });

        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countdown) {
                // Zero re-enables the button and restores its label. Any other value shows the
                // seconds left; for example, 42 shows "42秒". The isEnabled check keeps the button
                // from being disabled again on every tick.
                if (countdown == 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(getString(R.string.app_text_send_message_code));
                } else {
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setClickable(false);
                    }
                    sendCodeButton.setText(String.format("%s秒", countdown));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The header's back view is matched by its id, img_back, because no field here holds it.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == nextButton) {
            submitBinding();
        } else if (v == sendCodeButton) {
            submitAccount();
        }
    }

    /**
     * 发送验证码
     */
    private void submitAccount() {
        // The input is trimmed before sending. A mode other than 1, 2 or 3 sends nothing.
        if (bindType == 1) {
            messageCodeViewModel.sendPhoneCode(accountInput.getText().toString().trim());
        } else if (bindType == 2 || bindType == 3) {
            bindAccountViewModel.sendEmailCode(accountInput.getText().toString().trim());
        }
    }

    /**
     * 提交绑定
     */
    private void submitBinding() {
        // The account and the code are both trimmed. Modes 2 and 3 both go to bindEmail.
        if (bindType == 1) {
            bindAccountViewModel.bindPhone(accountInput.getText().toString().trim(),
                    messageCodeInput.getText().toString().trim());
        } else if (bindType == 2 || bindType == 3) {
            bindAccountViewModel.bindEmail(accountInput.getText().toString().trim(),
                    messageCodeInput.getText().toString().trim());
        }
    }
}
