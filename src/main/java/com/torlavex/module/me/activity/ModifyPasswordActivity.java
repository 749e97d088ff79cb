/*
 * Lets the user change the password by entering the old password, the new one twice, and a code.
 * The captcha image shown beside the code comes from the view model as a Base64 data string.
 * initData requests the first captcha, and tapping the image requests another. The next button
 * sends the four trimmed inputs to changePassword. On success the screen toasts and calls the
 * router's app-start hook so the user logs in again. Each of the three check boxes toggles one
 * password field between masked and plain text.
 */
package com.torlavex.module.me.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.viewmodel.ModifyPasswordViewModel;

import app.route.Router;
import app.util.ToastUtils;

/**
 * @description 修改密码
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private HeaderLayout header;
    private EditText messageCodeInput;
    //显示图片验证码
    private ImageView verifyCodeImage;
    private EditText newPasswordInput;
    private EditText oldPasswordInput;
    private CheckBox showNewPasswordBox;
    private EditText confirmPasswordInput;
    private CheckBox showConfirmPasswordBox;
    private CheckBox showOldPasswordBox;
    private Button nextButton;

    private ModifyPasswordViewModel viewModel;

    private void bindViews() {
        header = findViewById(R.id.container_header);
        messageCodeInput = findViewById(R.id.et_message_code);
        verifyCodeImage = findViewById(R.id.img_verify_code);
        newPasswordInput = findViewById(R.id.et_password);
        oldPasswordInput = findViewById(R.id.et_old_password);
        showNewPasswordBox = findViewById(R.id.cb_show_pwd_1);
        confirmPasswordInput = findViewById(R.id.et_confirm_password);
        showConfirmPasswordBox = findViewById(R.id.cb_show_pwd_2);
        showOldPasswordBox = findViewById(R.id.cb_show_pwd_0);
        nextButton = findViewById(R.id.btn_next);

        // All three boxes share one listener, and onCheckedChanged tells them apart by view id.
        showNewPasswordBox.setOnCheckedChangeListener(this);
        showConfirmPasswordBox.setOnCheckedChangeListener(this);
        showOldPasswordBox.setOnCheckedChangeListener(this);
        nextButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        // The header's back view also reports to onClick, which finishes the screen when the id is
        // img_back.
        header.setOnBackClickListener(this);
        header.setTitle("修改密码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_modiy_password;
    }

    @Override
    public void initView() {
        bindViews();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(ModifyPasswordViewModel.class);
        viewModel.getPasswordResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                ToastUtils.show("修改成功,请重新登录");
                //修改完密码重新登录
                Router.getInstance().getLifecycleService().onAppStart(ModifyPasswordActivity.this);
            }
        });
        viewModel.getCaptchaResult().observe(this, new SimpleObserver<String>(this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The string is split at its commas, and the part after the first comma is
                // Base64-decoded. For example, "data:image/png;base64,<payload>" decodes
                // <payload>. A string with no comma has no index 1 and throws.
                byte[] decode = Base64.decode(data.split(",")[1], Base64.DEFAULT);
                // decodeByteArray returns null for bytes that are not an image, and
                // setImageBitmap(null) then clears the view.
                Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                verifyCodeImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void initData() {
        // Relies on viewModel, which is assigned in initListener.
        viewModel.loadCaptcha();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_show_pwd_1) {
            if (isChecked) {
                // HideReturnsTransformationMethod shows the text plainly, while
                // PasswordTransformationMethod masks each character.
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Returning after the matching box skips the remaining id checks.
            return;
        }

        if (buttonView.getId() == R.id.cb_show_pwd_2) {
            if (isChecked) {
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            return;

        }

        if (buttonView.getId() == R.id.cb_show_pwd_0) {
            if (isChecked) {
                oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Trimming drops leading and trailing spaces from the passwords before they reach the
            // view model. No empty or mismatch check is made here.
            String oldPassword = oldPasswordInput.getText().toString().trim();
            String newPassword = newPasswordInput.getText().toString().trim();
            String confirmPassword = confirmPasswordInput.getText().toString().trim();
            String messageCode = messageCodeInput.getText().toString().trim();
            viewModel.changePassword(oldPassword, newPassword, confirmPassword, messageCode);
        } else if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == verifyCodeImage) {
            // Tapping the image fetches a fresh captcha, and the captcha observer replaces the
            // bitmap.
            viewModel.loadCaptcha();
        }
    }
}
