/*
 * Password reset by email. It reuses the forget-password layout and turns its phone field into an
 * email input. The send button requests an email code, and the view model's countdown locks the
 * button until it reaches zero. The next button verifies the email and the code. Only when
 * verification succeeds does its result go, together with the typed new password and confirmation,
 * to resetPassword. A successful reset shows a toast and closes the screen. Two checkboxes switch
 * the two password fields between masked and plain text.
 */
package com.torlavex.saasplatform.activity;

import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.lifecycle.Observer;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.viewmodel.EmailForgetPwdViewModel;

import app.util.ToastUtils;

/**
 * 邮箱修改密码
 */
public class EmailForgetPwdActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button sendCodeButton;
    private EditText passwordEditText;
    private EditText confirmPasswordEditText;
    private Button nextButton;
    /**
     * Set in initListener. Every observer and click handler below uses this one instance.
     */
    private EmailForgetPwdViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_forget_pwd;
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        phoneEditText = findViewById(R.id.et_phone_number);
        codeEditText = findViewById(R.id.et_message_code);
        sendCodeButton = findViewById(R.id.btn_send_message_code);
        passwordEditText = findViewById(R.id.et_password);
        confirmPasswordEditText = findViewById(R.id.et_confirm_password);
        nextButton = findViewById(R.id.btn_next);
        // These checkboxes stay local, because onCheckedChanged later tells them apart by id
        // alone.
        CheckBox passwordCheckBox1 = findViewById(R.id.cb_show_pwd_1);
        CheckBox passwordCheckBox2 = findViewById(R.id.cb_show_pwd_2);
        // 输入框优化
        phoneEditText.setHint(R.string.app_hint_input_email);
        // The email variation is set together with the TYPE_CLASS_TEXT class flag.
        phoneEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        headerLayout.setTitle(getString(R.string.app_text_forget_pwd));
        headerLayout.setOnBackClickListener(this);
        passwordCheckBox1.setOnCheckedChangeListener(this);
        passwordCheckBox2.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(EmailForgetPwdViewModel.class);
        // 重设密码
        viewModel.getResetResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("修改成功");
                finish();
            }
        });
        // 验证验证码
        viewModel.getVerifyResult().observe(this, new SimpleObserver<String>(this) {
            // Verification is the first of two submit steps, and its success value becomes the
            // last argument to resetPassword. The fields are read again at this moment, untrimmed,
            // so any edits made while verification ran are what get sent.
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // 重设密码
                viewModel.resetPassword(phoneEditText.getText().toString(),
                        codeEditText.getText().toString(), passwordEditText.getText().toString(),
                        confirmPasswordEditText.getText().toString(), result);
            }
        });
        // 获取验证码
        viewModel.getSendCodeResult().observe(this, new SimpleObserver<Object>() {
            @Override
            public void showLoading() {
                super.showLoading();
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
        // 更新倒计时
        viewModel.getCountdown().observe(this, new Observer<Integer>() {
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, HideReturnsTransformationMethod shows plain text; when unchecked,
        // PasswordTransformationMethod masks it again. Each box changes only its own field.
        if (buttonView.getId() == R.id.cb_show_pwd_1) {
            if (isChecked) {
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (buttonView.getId() == R.id.cb_show_pwd_2) {
            if (isChecked) {
                confirmPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The send and verify calls use trimmed text. The back view is matched by its id,
        // img_back, because no field here holds it.
        if (v == sendCodeButton) {
            viewModel.sendEmailCode(phoneEditText.getText().toString().trim());
        } else if (v == nextButton) {
            viewModel.verifyCode(phoneEditText.getText().toString().trim(),
                    codeEditText.getText().toString().trim());
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
