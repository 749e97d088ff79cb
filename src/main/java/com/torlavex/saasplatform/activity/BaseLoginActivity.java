/*
 * Deprecated base for the login screens. Its initListener creates the login and theme view models
 * that subclasses use, and it shows a progress dialog while a theme is applied. A successful login
 * shows a toast, opens MainActivity and finishes this screen. A theme-applied event dismisses the
 * dialog and also opens MainActivity.
 */
package com.torlavex.saasplatform.activity;

import android.app.ProgressDialog;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.viewmodel.LoginViewModel;
import com.torlavex.saasplatform.viewmodel.ThemeViewModel;

import app.util.ToastUtils;

/**
 * 登录基类
 */
@Deprecated
public abstract class BaseLoginActivity extends BaseActivity {
    /**
     * Created on first use by showProgressDialog and then reused, so one dialog serves every
     * loading and progress event.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until initListener runs, so a subclass that overrides initListener must call
     * super before it uses these fields.
     */
    public LoginViewModel loginViewModel;
    public ThemeViewModel themeViewModel;

    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("初始化应用...");
            // This blocks only touches outside the dialog; the back button can still cancel it.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    @Override
    public void initListener() {
        // 应用视图模型
        ViewModelProvider provider = new BaseViewModelProvider(this);
        loginViewModel = provider.get(LoginViewModel.class);
        themeViewModel = provider.get(ThemeViewModel.class);
        // 登录动作
        loginViewModel.getLoginResult().observe(this, new SimpleObserver<Object>(this) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                ToastUtils.show("登录成功");
                openActivity(MainActivity.class);
                finish();
            }
        });
        // 主题应用完成
        themeViewModel.observeThemeApplied().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The dialog may never have been created if no progress event arrived, hence the
                // null check.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.show("登录成功");
                openActivity(MainActivity.class);
            }
        });
        // 主题应用进度
        themeViewModel.observeThemeProgress().observe(this, new SimpleObserver<String>() {
            @Override
            public void showLoading() {
                showProgressDialog();
            }

            @Override
            public void onSuccess(String message) {
                super.onSuccess(message);
                // A success may arrive before any loading event, so create the dialog if needed.
                if (progressDialog == null) {
                    showProgressDialog();
                }
                progressDialog.setMessage(message);
            }
        });
    }
}
