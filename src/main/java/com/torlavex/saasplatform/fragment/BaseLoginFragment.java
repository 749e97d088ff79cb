/*
 * Shared login flow for login screens: subclasses call into loginViewModel, and a successful login
 * starts loading the theme rather than navigating at once. Theme progress strings are shown in a
 * progress dialog. The theme-applied event closes that dialog, opens MainActivity and finishes the
 * host. Subclasses that override initListener must call super first, because it creates both view
 * models they use.
 */
package com.torlavex.saasplatform.fragment;

import android.app.ProgressDialog;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.saasplatform.activity.MainActivity;
import com.torlavex.saasplatform.viewmodel.LoginViewModel;
import com.torlavex.saasplatform.viewmodel.ThemeViewModel;

import app.util.ToastUtils;

public abstract class BaseLoginFragment extends BaseFragment {
    /**
     * Public and assigned in initListener; null until then, so subclasses may use it only after
     * super.initListener().
     */
    public LoginViewModel loginViewModel;
    public ThemeViewModel themeViewModel;
    //加载的dialog
    private ProgressDialog loadingDialog;

    @Override
    public void initListener() {
        ViewModelProvider provider = new BaseViewModelProvider(this);
        loginViewModel = provider.get(LoginViewModel.class);
        themeViewModel = provider.get(ThemeViewModel.class);
        // After login the tenant's theme is loaded; its applied event opens MainActivity.
        loginViewModel.getLoginResult().observe(this, new SimpleObserver<Object>(getActivity()) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // The login result itself isn't passed on; only its success starts loading the
                // theme.
                themeViewModel.loadTheme();
            }
        });
        // The theme-applied event ends the loading flow, so the progress dialog is dismissed
        // before navigating; finish() after openActivity removes the login screen from the back
        // stack.
        themeViewModel.observeThemeApplied().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if(getLoadingDialog()!=null){
                    getLoadingDialog().dismiss();
                }
                ToastUtils.show("登录成功");
                navigateAfterChange(BaseLoginFragment.this,MainActivity.class);
                getActivity().finish();
            }
        });
        // Progress messages replace the dialog text. A success may arrive before any loading
        // event, so onSuccess creates the dialog if needed.
        themeViewModel.observeThemeProgress().observe(this, new SimpleObserver<String>() {
            @Override
            public void showLoading() {
                showLoadingFor(BaseLoginFragment.this);
            }

            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                if (getLoadingDialog() == null) {
                    showLoadingFor(BaseLoginFragment.this);
                }
                getLoadingDialog().setMessage(o);
            }
        });
    }

    /**
     * One ProgressDialog is created lazily and reused. Touches outside it don't cancel it, so it
     * stays up until the theme-applied event dismisses it.
     */
    private void showLoadingDialog(){
        if(loadingDialog==null){
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setTitle("初始化应用...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    private static void showLoadingFor(BaseLoginFragment baseLoginFragment) {
        baseLoginFragment.showLoadingDialog();
    }

    /**
     * Returns null until the first showLoadingDialog call, which is why both observers check it
     * before use.
     */
    private ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    private static void navigateAfterChange(BaseLoginFragment baseLoginFragment, Class<MainActivity> mainActivityClass) {
        baseLoginFragment.openActivity(mainActivityClass);
    }
}
