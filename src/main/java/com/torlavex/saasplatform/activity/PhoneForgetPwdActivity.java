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
import com.torlavex.saasplatform.viewmodel.MessageCodeViewModel;
import com.torlavex.saasplatform.viewmodel.PhoneForgetPwdViewModel;

import app.util.ToastUtils;

/**
 * Resets a forgotten password through phone verification. The user requests an SMS code, and then
 * "next" sends the typed code for verification. A successful verification returns a token, and
 * resetPassword is then called with the phone, code, both password fields and that token. Success
 * closes the screen. The code-request countdown drives the send button's label and enabled state.
 * Two checkboxes show or hide the two password fields.
 */
public class PhoneForgetPwdActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button nextButton;
    private EditText passwordInput, confirmPasswordInput;
    private MessageCodeViewModel messageCodeViewModel;
    private PhoneForgetPwdViewModel viewModel;

    private Button sendCodeButton;
    private EditText phoneInput;
    private EditText codeInput;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_forget_pwd;
    }

    @Override
    public void initView() {
        HeaderLayout header = findViewById(R.id.container_header);
        phoneInput = findViewById(R.id.et_phone_number);
        codeInput = findViewById(R.id.et_message_code);
        sendCodeButton = findViewById(R.id.btn_send_message_code);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        nextButton = findViewById(R.id.btn_next);
        CheckBox showPwdCheckBox1 = findViewById(R.id.cb_show_pwd_1);
        CheckBox showPwdCheckBox2 = findViewById(R.id.cb_show_pwd_2);

        phoneInput.setHint(R.string.app_hint_input_account);
        phoneInput.setMaxLines(11);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);

        header.setTitle(getString(R.string.app_text_forget_pwd));
        header.setOnBackClickListener(this);

        showPwdCheckBox1.setOnCheckedChangeListener(this);
        showPwdCheckBox2.setOnCheckedChangeListener(this);

        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Both view models come from BaseViewModelProvider, and initView has already bound the
        // views these observers touch.
        viewModel = new BaseViewModelProvider(this).get(PhoneForgetPwdViewModel.class);
        messageCodeViewModel = new BaseViewModelProvider(this).get(MessageCodeViewModel.class);
        viewModel.observeResetPwdState().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                ToastUtils.show("修改成功");
                PhoneForgetPwdActivity.this.finish();
            }
        });
        messageCodeViewModel.getPhoneCodeResult().observe(this, new SimpleObserver<String>() {
            @Override
            public void showError(int code, String errorMessage) {
                super.showError(code, errorMessage);
                ToastUtils.show("获取失败");
            }

            @Override
            public void showLoading() {
                super.showLoading();
                ToastUtils.show("正在获取");
            }

            @Override
            public void onSuccess(String token) {
                super.onSuccess(token);
                // The string returned by the code request is handed to the view model through
                // setPhone.
                viewModel.setPhone(token);
                ToastUtils.show("获取成功,请稍后");
            }
        });
        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // A value of 0 ends the countdown and re-enables the send button; any other value
                // disables it once and shows the seconds left.
                if (integer == 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(getString(R.string.app_text_send_message_code));
                } else {
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setClickable(false);
                    }

                    sendCodeButton.setText(String.format("%s秒", integer));
                }
            }
        });
        // 验证验证码结果
        viewModel.observeCodeState().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String token) {
                super.onSuccess(token);
                // The reset reads all four fields again at the moment verification succeeds, so
                // edits made after tapping next are what get submitted.
                viewModel.resetPassword(phoneInput.getText().toString(), codeInput.getText().toString(),
                        passwordInput.getText().toString(), confirmPasswordInput.getText().toString(), token);
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the plain text and unchecked masks it again; each checkbox controls only
        // its own password field.
        if (buttonView.getId() == R.id.cb_show_pwd_1) {
            if (isChecked) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (buttonView.getId() == R.id.cb_show_pwd_2) {
            if (isChecked) {
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == sendCodeButton) {
            // Sends the phone text as typed, untrimmed, to request the code.
            messageCodeViewModel.sendPhoneCode(phoneInput.getText().toString());
        } else if (view == nextButton) {
            // Only verifies the code here; the reset itself starts from the verification observer
            // once it succeeds.
            viewModel.verifyCode(codeInput.getText().toString().trim());
        } else if (view.getId() == R.id.img_back) {
            finish();
        }
    }
}
