/*
 * Registers an email, with a code sent to that address and an invitation code, for the credentials
 * the screen was opened with, then logs in with those credentials. The factory stores the two
 * credential strings as arguments, and loadData passes them to RegisterViewModel. A successful
 * registration calls loginByThirdParty with the "tenant_id" preference plus those strings, and
 * that login's success opens MainActivity and finishes the host. The code request reports only
 * through toasts, and a countdown keeps the send-code button disabled until it reaches zero.
 */
package com.torlavex.saasplatform.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.viewmodel.LoginViewModel;
import com.torlavex.saasplatform.viewmodel.MessageCodeViewModel;
import com.torlavex.saasplatform.viewmodel.RegisterViewModel;

import app.util.PreferenceUtil;
import app.util.ToastUtils;

public class BindEmailFragment extends BaseFragment implements View.OnClickListener {
    private EditText emailInput;
    private EditText messageCodeInput;
    private Button sendCodeButton;
    private EditText invitationCodeInput;
    private Button nextButton;

    private RegisterViewModel registerViewModel;

    private MessageCodeViewModel messageCodeViewModel;

    private LoginViewModel loginViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_bing_email;
    }

    /**
     * The keys "id" and "id2" are read back by loadData and by the register observer, so the
     * fragment needs these arguments and should be created through this factory.
     */
    public static Fragment newInstance(String account, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("id", account);
        bundle.putString("id2", password);
        Fragment emailFragment = new BindEmailFragment();
        emailFragment.setArguments(bundle);
        return emailFragment;
    }

    @Override
    public void initView(View contentView) {
        emailInput = contentView.findViewById(R.id.et_email);
        messageCodeInput = contentView.findViewById(R.id.et_message_code);
        sendCodeButton = contentView.findViewById(R.id.btn_send_message_code);
        invitationCodeInput = contentView.findViewById(R.id.et_invitation_code);
        nextButton = contentView.findViewById(R.id.btn_next);

        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        ViewModelProvider provider = new BaseViewModelProvider(this);
        registerViewModel = provider.get(RegisterViewModel.class);
        messageCodeViewModel = provider.get(MessageCodeViewModel.class);
        loginViewModel = provider.get(LoginViewModel.class);

        // Registration success doesn't navigate by itself. It starts a third-party login with the
        // "tenant_id" preference and the original credentials, and the login observer further down
        // handles that result.
        registerViewModel.observeRegisterState().observe(this, new SimpleObserver<Object>(getActivity()) {

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                Bundle bundle = getArguments();
                String platformId = PreferenceUtil.getInstance().getString("tenant_id");
                getLoginViewModel().loginByThirdParty(platformId,bundle.getString("id"),bundle.getString("id2"));
            }

        });

        // Each stage of sending the code shows its own toast after the base handling: on start, on
        // success and on error.
        messageCodeViewModel.getEmailCodeResult().observe(this, new SimpleObserver<Object>() {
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
            public void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
                ToastUtils.show("获取失败");
            }
        });

        messageCodeViewModel.getCountdown().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Zero ends the countdown: the button is re-enabled and gets its label back. Any
                // other value, for example 42, keeps it disabled and shows "42秒"; the button is
                // only switched off if it is still enabled.
                if (integer == 0) {
                    getSendCodeButton().setEnabled(true);
                    getSendCodeButton().setClickable(true);
                    getSendCodeButton().setText(getString(R.string.app_text_send_message_code));
                } else {
                    if (getSendCodeButton().isEnabled()) {
                        getSendCodeButton().setEnabled(false);
                        getSendCodeButton().setClickable(false);
                    }
                    getSendCodeButton().setText(String.format("%s秒", integer));
                }
            }
        });

        loginViewModel.getLoginResult().observe(this, new SimpleObserver<Object>(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("绑定成功");
                // MainActivity is opened before finish(), so the bind screen is gone from the back
                // stack once the user arrives.
                navigateToMain(BindEmailFragment.this, MainActivity.class);
                getActivity().finish();
            }
        });
    }

    @Override
    public void loadData() {
        // Hands the same "id" and "id2" strings to RegisterViewModel; the register observer reads
        // them again from the arguments for the follow-up login.
        Bundle bundle = getArguments();
        registerViewModel.setTenantInfo(bundle.getString("id"),bundle.getString("id2"));
    }

    @Override
    public void onClick(View v) {
        // Fields are read as typed, with no checks here, so an empty field is sent as an empty
        // string.
        if (v == nextButton) {
            registerViewModel.registerByEmail(emailInput.getText().toString(),
                    messageCodeInput.getText().toString(), invitationCodeInput.getText().toString());
        } else if (v == sendCodeButton) {
            // Only the email field is sent; the result and the countdown come back through the
            // observers above.
            messageCodeViewModel.sendEmailCode(emailInput.getText().toString());
        }
    }

    private static void navigateToMain(BindEmailFragment bindEmailFragment, Class<MainActivity> mainActivityClass) {
        bindEmailFragment.openActivity(mainActivityClass);
    }

    private LoginViewModel getLoginViewModel() {
        return loginViewModel;
    }

    private Button getSendCodeButton() {
        return sendCodeButton;
    }
}
