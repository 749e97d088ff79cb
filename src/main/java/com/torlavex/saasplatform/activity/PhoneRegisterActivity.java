/*
 * Phone-number registration screen: the user enters a phone number, requests an SMS code, types a
 * password twice and an optional invitation code, then submits. The send button calls
 * messageCodeViewModel.sendPhoneCode, and its result observer hands the returned code token to
 * registerViewModel through setCodeToken before the user submits. A countdown LiveData from the
 * same view model disables the send button and relabels it each second until it reaches zero. The
 * Next button passes all five field values to registerViewModel, and a successful register state
 * shows a toast and closes the activity.
 */
package com.torlavex.saasplatform.activity;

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
import com.torlavex.saasplatform.viewmodel.RegisterViewModel;

import app.util.ToastUtils;

public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText phoneNumberInput;
    private EditText messageCodeInput;
    private Button sendCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private Button nextButton;
    private EditText invitationCodeInput;

    /**
     * Both view models are assigned only in initListener; onClick and the observers reach them
     * through these fields, so they are null until initListener has run.
     */
    private RegisterViewModel registerViewModel;
    private MessageCodeViewModel messageCodeViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_register;
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        phoneNumberInput = findViewById(R.id.et_phone_number);
        messageCodeInput = findViewById(R.id.et_message_code);
        sendCodeButton = findViewById(R.id.btn_send_message_code);
        passwordInput = findViewById(R.id.et_password);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        nextButton = findViewById(R.id.btn_next);
        invitationCodeInput = findViewById(R.id.et_invitation_code);
        CheckBox password1CheckBox = findViewById(R.id.cb_show_pwd_1);
        CheckBox password2CheckBox = findViewById(R.id.cb_show_pwd_2);

        headerLayout.setTitle(getString(R.string.app_text_phone_number_register));
        // The header's back click is delivered to onClick, which recognises it by the img_back id
        // rather than by a field reference.
        headerLayout.setOnBackClickListener(this);

        // Both eye checkboxes share one listener, and onCheckedChanged tells them apart by view
        // id.
        password1CheckBox.setOnCheckedChangeListener(this);
        password2CheckBox.setOnCheckedChangeListener(this);

        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        registerViewModel = new BaseViewModelProvider(this).get(RegisterViewModel.class);
        messageCodeViewModel = new BaseViewModelProvider(this).get(MessageCodeViewModel.class);

        // On success the user gets a toast asking them to log in, and the activity finishes.
        registerViewModel.observeRegisterState()
                .observe(this, new SimpleObserver<Object>(this) {
                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        ToastUtils.show("注册成功,请登录");
                        PhoneRegisterActivity.this.finish();
                    }
                });

        // Errors and loading only show toasts; success stores the token in registerViewModel
        // before the confirmation toast appears.
        messageCodeViewModel.getPhoneCodeResult()
                .observe(this, new SimpleObserver<String>() {
                    @Override
                    public void showError(int code, String message) {
                        super.showError(code, message);
                        ToastUtils.show("获取失败");
                    }

                    @Override
                    public void showLoading() {
                        super.showLoading();
                        ToastUtils.show("正在获取");
                    }

                    @Override
                    public void onSuccess(String codeToken) {
                        super.onSuccess(codeToken);
                        registerViewModel.setCodeToken(codeToken);
                        ToastUtils.show("获取成功,请稍后");
                    }
                });
        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer countdown) {
                // Zero ends the wait: the button is enabled and made clickable again, and its
                // original label is restored.
                if (countdown == 0) {
                    getSendCodeButton(PhoneRegisterActivity.this).setEnabled(true);
                    getSendCodeButton(PhoneRegisterActivity.this).setClickable(true);
                    getSendCodeButton(PhoneRegisterActivity.this).setText(getString(R.string.app_text_send_message_code));
                } else {
                    // The enabled state is only flipped on the first nonzero value. Later values
                    // just update the label, so a countdown of 42 shows "42秒".
                    if (getSendCodeButton(PhoneRegisterActivity.this).isEnabled()) {
                        getSendCodeButton(PhoneRegisterActivity.this).setEnabled(false);
                        getSendCodeButton(PhoneRegisterActivity.this).setClickable(false);
                    }
                    getSendCodeButton(PhoneRegisterActivity.this).setText(String.format("%s秒", countdown));
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // The two buttons are matched by identity; the back arrow comes from the header and is
        // matched by its id.
        if (v == sendCodeButton) {
            messageCodeViewModel.sendPhoneCode(phoneNumberInput.getText().toString());
        } else if (v == nextButton) {
            // No checks happen here. The five strings go to registerViewModel exactly as typed,
            // including empty ones.
            registerViewModel.resetPassword(
                    phoneNumberInput.getText().toString(),
                    messageCodeInput.getText().toString(),
                    passwordInput.getText().toString(),
                    confirmPasswordInput.getText().toString(),
                    invitationCodeInput.getText().toString()
            );
        } else if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the characters in plain text through HideReturnsTransformationMethod;
        // unchecked masks them again with PasswordTransformationMethod.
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

    /**
     * Static accessor for the register view model field; it returns null until initListener has
     * assigned it.
     */
    public static RegisterViewModel getRegisterViewModel(PhoneRegisterActivity activity) {
        return activity.registerViewModel;
    }

    /**
     * Lets the anonymous countdown observer reach the send button of a given activity instance.
     */
    public static Button getSendCodeButton(PhoneRegisterActivity activity) {
        return activity.sendCodeButton;
    }
}
