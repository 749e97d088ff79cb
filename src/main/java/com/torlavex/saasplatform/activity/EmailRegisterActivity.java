/*
 * Runs the email variant of the registration screen: it reuses the register layout, turns the
 * phone field into an email field and retitles the header and submit button. initView binds the
 * widgets and routes clicks and checkbox changes to this activity. initListener gets the two view
 * models and observes their results. The send button requests an email code, and its countdown
 * relabels and locks the button; the next button submits all five fields. Both onClick paths use
 * view models assigned in initListener, so that must run before any click arrives.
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
import com.torlavex.saasplatform.viewmodel.MessageCodeViewModel;
import com.torlavex.saasplatform.viewmodel.RegisterViewModel;

import app.util.ToastUtils;

public class EmailRegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RegisterViewModel registerViewModel;
    /**
     * Sends the email code and publishes both the send result and the seconds left before another
     * send is allowed.
     */
    private MessageCodeViewModel messageCodeViewModel;

    /**
     * Named for a phone number but set up in initView to take an email address, which is used both
     * as the code destination and as the account identifier.
     */
    private EditText phoneNumberInput;
    private EditText messageCodeInput;
    private Button sendCodeButton;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
    private EditText invitationCodeInput;
    private Button nextButton;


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

        CheckBox cbPassword1 = findViewById(R.id.cb_show_pwd_1);
        CheckBox cbPassword2 = findViewById(R.id.cb_show_pwd_2);

        // The layout is shared with phone registration, so the input type, hint, header title and
        // button text are overridden here to make it the email form.
        phoneNumberInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS);
        phoneNumberInput.setHint(getString(R.string.app_hint_input_email));
        headerLayout.setTitle(getString(R.string.app_text_email_register));
        nextButton.setText(getString(R.string.app_text_email_register));

        headerLayout.setOnBackClickListener(this);
        cbPassword1.setOnCheckedChangeListener(this);
        cbPassword2.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

        registerViewModel = new BaseViewModelProvider(this).get(RegisterViewModel.class);
        messageCodeViewModel = new BaseViewModelProvider(this).get(MessageCodeViewModel.class);
        // On success the user is told registration worked and asked to log in, and the activity
        // finishes, dropping back to the previous screen.
        registerViewModel.observeRegisterState().observe(this, new SimpleObserver<Object>(this) {


            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                ToastUtils.show("注册成功,请登录");
                EmailRegisterActivity.this.finish();

            }

        });
        // Each stage of the email code request only produces a toast (fetching, fetched and please
        // wait, or fetch failed); the countdown is handled separately.
        messageCodeViewModel.getEmailCodeResult().observe(this, new SimpleObserver<Object>() {

            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);

                ToastUtils.show("获取失败");
            }

            @Override
            public void showLoading() {
                super.showLoading();

                ToastUtils.show("正在获取");
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                ToastUtils.show("获取成功,请稍后");
            }

        });
        // 0 unlocks the send button and restores its label; any other value locks it and shows the
        // seconds, e.g. 45 shows "45秒".
        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {

            @Override
            public void onChanged(Integer integer) {

                if (integer == 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(getString(R.string.app_text_send_message_code));
                } else {
                    // Disables only on the first tick after the button was unlocked, so later
                    // ticks just update the text.
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setClickable(false);
                    }
                    sendCodeButton.setText(String.format("%s秒", integer));
                }
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

        // Each checkbox toggles only its own field: checked shows plain text, unchecked masks it
        // again.
        if (compoundButton.getId() == R.id.cb_show_pwd_1) {

            if (checked) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (compoundButton.getId() == R.id.cb_show_pwd_2) {

            if (checked) {
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Fields held here are matched by reference; the header's back view has no field, so it is
        // matched by its id img_back.
        if (view == sendCodeButton) {
            messageCodeViewModel.sendEmailCode(phoneNumberInput.getText().toString());
        } else if (view == nextButton) {
            // All five values are passed as raw text, with no checks made in this class.
            registerViewModel.registerWithPassword(
                    phoneNumberInput.getText().toString(),
                    messageCodeInput.getText().toString(),
                    passwordInput.getText().toString(),
                    confirmPasswordInput.getText().toString(),
                    invitationCodeInput.getText().toString()
            );
        } else if (view.getId() == R.id.img_back) {
            finish();
        }
    }

}
