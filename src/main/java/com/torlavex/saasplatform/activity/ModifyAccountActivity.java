/*
 * Runs a two-step flow for changing the signed-in user's phone number or email, with the starting
 * step chosen by the "type" extra that startForPhone (1) or startForEmail (2) puts on the intent.
 * An integer step held in ModifyAccountViewModel drives everything: 0 verifies the old phone, 1
 * binds a new phone, 2 verifies the old email and 3 submits a new email. The step observer
 * relabels the shared input field and buttons for each step. onClick routes the send-code and next
 * buttons by that step. A verify success advances from 0 to 1 or from 2 to 3, and a final success
 * clears the session and opens LoginActivity.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.viewmodel.MessageCodeViewModel;
import com.torlavex.saasplatform.viewmodel.ModifyAccountViewModel;

import app.util.PreferenceUtil;
import app.util.ToastUtils;

public class ModifyAccountActivity extends BaseActivity implements View.OnClickListener {

    public static void startForPhone(Context context) {
        Intent intent = new Intent(context, ModifyAccountActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void startForEmail(Context context) {
        Intent intent = new Intent(context, ModifyAccountActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * The same phoneInput field shows the masked old phone or email in steps 0 and 2 and takes the
     * new phone or email in steps 1 and 3.
     */
    private Button nextButton;
    private Button sendCodeButton;
    private EditText phoneInput;
    private EditText messageCodeInput;
    private HeaderLayout header;

    /**
     * Holds 1 for the phone flow or 2 for the email flow, and -1 when the extra is absent, in
     * which case no step is ever selected.
     */
    private int type;
    /**
     * Unmasked values from the cached user, kept because the field only shows a masked copy, and
     * used to request and verify codes in steps 0 and 2.
     */
    private String phoneNumber, email;
    private MessageCodeViewModel messageCodeViewModel;
    private ModifyAccountViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_modify_phone;
    }

    @Override
    public void initView() {
        // The value is read here, before initData and the user-cache observer, which both branch
        // on it.
        type = getIntent().getIntExtra("type", -1);
        bindViews();
    }

    private void bindViews() {
        header = findViewById(R.id.container_header);
        phoneInput = findViewById(R.id.et_phone_number);
        messageCodeInput = findViewById(R.id.et_message_code);
        sendCodeButton = findViewById(R.id.btn_send_message_code);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        header.setOnBackClickListener(this);
    }

    /**
     * Returns "" for null, empty or input of six characters or fewer; otherwise it replaces
     * indices 3 to 6 with '*', so "abcdefghij" becomes "abc****hij" and "abcdefg" becomes
     * "abc****".
     */
    private String maskMiddle(String s) {
        if (TextUtils.isEmpty(s) || s.length() <= 6) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (i >= 3 && i <= 6) {
                result.append('*');
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, though only the step branches below use them.
        String phone = phoneInput.getText().toString().trim();
        String code = messageCodeInput.getText().toString().trim();
        if (v == nextButton) {
            if (viewModel.getSelectedIndex() == 0) {
                // Step 0: the code is checked by the message-code model, and its verify result
                // moves the flow to step 1.
                messageCodeViewModel.verifyCode(code);
            } else if (viewModel.getSelectedIndex() == 1) {
                // Step 1: binds the new phone typed in the field, passing the token held by the
                // message-code model along with the code.
                viewModel.bindPhone(phone, messageCodeViewModel.getMessageToken(), code);
            } else if (viewModel.getSelectedIndex() == 2) {
                // Step 2 verifies the unmasked cached email, not the masked field text.
                viewModel.verifyEmail(email, code);
            } else if (viewModel.getSelectedIndex() == 3) {
                // Step 3: the field now holds the new email typed by the user, even though the
                // variable is named phone.
                viewModel.changeEmail(phone, code);
            }
        } else if (v == sendCodeButton) {
            if (viewModel.getSelectedIndex() == 0) {
                // Step 0 sends the code to the cached unmasked number, not to the masked text
                // shown in the field.
                messageCodeViewModel.sendPhoneCode(phoneNumber);
            } else if (viewModel.getSelectedIndex() == 1) {
                messageCodeViewModel.sendPhoneCode(phone);
            } else if(viewModel.getSelectedIndex() == 2) {
                viewModel.sendEmailCode(email);
            } else if(viewModel.getSelectedIndex() == 3) {
                viewModel.sendEmailCode(phone);
            }
        } else if(v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        // viewModel is assigned only in initListener, so this needs that to have run first;
        // setting the step fires the step observer, which lays out the screen.
        if(type == 1) {
            viewModel.setSelectedIndex(0);
        } else if(type == 2) {
            viewModel.setSelectedIndex(2);
        }
    }

    @Override
    public void initListener() {
        // A single provider supplies both view models, and every observer below is bound to this
        // activity's lifecycle.
        ViewModelProvider viewModelProvider = new BaseViewModelProvider(this);
        messageCodeViewModel = viewModelProvider.get(MessageCodeViewModel.class);
        viewModel = viewModelProvider.get(ModifyAccountViewModel.class);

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
                ToastUtils.show("获取成功,请稍后");
            }
        });

        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {

                // A countdown of 0 restores the send button and its label; any other value
                // disables it and shows the remaining seconds, such as "45秒".
                if (integer == 0) {
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText(getString(R.string.app_text_send_message_code));
                } else {
                    // Disabling happens only on the first tick, while the button is still enabled;
                    // later ticks update only the text.
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.setEnabled(false);
                        sendCodeButton.setClickable(false);
                    }

                    sendCodeButton.setText(String.format("%s秒", integer));
                }
            }
        });

        messageCodeViewModel.getVerifyResult().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String token) {
                super.onSuccess(token);
                ToastUtils.show("手机号验证成功");
                // 更换新手机
                viewModel.setSelectedIndex(1);
            }
        });

        viewModel.observePhoneBindState().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                exitToLogin();
            }
        });

        viewModel.observeSelectedIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Steps 0 and 2 lock the field because it only displays the masked old value;
                // steps 1 and 3 clear both fields and unlock the field for new input.
                if(integer == 0) {
                    phoneInput.setHint(R.string.app_hint_input_account);
                    phoneInput.setEnabled(false);
                    phoneInput.setClickable(false);
                    phoneInput.setMaxLines(11);
                    phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
                    nextButton.setText("下一步");
                    header.setTitle("验证旧手机号");
                    phoneInput.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_summary));
                } else if(integer == 1) {
                    nextButton.setText("确定");
                    header.setTitle("更换新手机号");
                    phoneInput.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_title));
                    phoneInput.setText("");
                    messageCodeInput.setText("");
                    phoneInput.setEnabled(true);
                    phoneInput.setClickable(true);
                } else if(integer == 2) {
                    nextButton.setText("下一步");
                    phoneInput.setHint(R.string.app_hint_input_email);
                    header.setTitle("验证旧邮箱");
                    phoneInput.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_summary));
                    phoneInput.setEnabled(false);
                    phoneInput.setClickable(false);
                    phoneInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if(integer == 3) {
                    nextButton.setText("确定");
                    header.setTitle("更换新邮箱");
                    phoneInput.setHintTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_title));
                    phoneInput.setText("");
                    messageCodeInput.setText("");
                    phoneInput.setEnabled(true);
                    phoneInput.setClickable(true);
                    phoneInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                }
            }
        });
        // 获取邮箱验证码结果
        viewModel.observeEmailCodeState().observe(this, new SimpleObserver<Object>() {
            @Override
            public void showError(int code, String errorMessage) {
                super.showError(code, errorMessage);
                ToastUtils.show("获取失败");
            }

            @Override
            public void showLoading() {
                super.showLoading();
                // For email, the countdown starts when the request begins loading, so the send
                // button is disabled right away.
                messageCodeViewModel.startCountDown();
                ToastUtils.show("正在获取");
            }

            @Override
            public void onSuccess(Object token) {
                super.onSuccess(token);
                ToastUtils.show("获取成功,请稍后");
            }
        });

        viewModel.observeSubmitState().observe(this, new SimpleObserver<Object>(this){
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                exitToLogin();
            }
        });

        viewModel.observeVerifyState().observe(this, new SimpleObserver<Object>(this){
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                ToastUtils.show("邮箱验证成功");
                // 更换新邮箱
                viewModel.setSelectedIndex(3);
            }
        });
        // Fills the field only for type 1 or 2, keeping the full value in phoneNumber or email and
        // showing the masked copy.
        UserCache.onUserChange().observe(this, new Observer<UserBean>() {
            @Override
            public void onChanged(UserBean userBean) {
                if(type == 1) {
                    phoneNumber = userBean.getPhoneNumber();
                    phoneInput.setText(maskMiddle(userBean.getPhoneNumber()));
                } else if(type == 2) {
                    email = userBean.getEmail();
                    phoneInput.setText(maskMiddle(userBean.getEmail()));
                }
            }
        });
    }

    /**
     * Clears the cached user and blanks the stored "token" preference before opening login, so the
     * old session is not reused after the change.
     */
    private void exitToLogin() {
        ToastUtils.show("更换成功,请重新登录");
        UserCache.getInstance(getApplicationContext()).clearUserInfo();
        PreferenceUtil.getInstance().putString("token", "");
        openActivity(LoginActivity.class);
    }
}
