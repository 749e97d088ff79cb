/*
 * Shows the login screen by placing a LoginWeChatFragment into the content container when the view
 * is built; the activity itself holds no state. Pressing back restarts the app through
 * ActivityStack instead of returning to the previous screen.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.fragment.LoginWeChatFragment;

import app.core.ActivityStack;

/**
 * 微信登录页面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Starts this screen from any context with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_login;
    }

    @Override
    public void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LoginWeChatFragment loginWeChatFragment = new LoginWeChatFragment();
        // replace rather than add, so a rebuilt view does not stack a second login fragment; the
        // fragment is tagged with its simple class name.
        fragmentTransaction.replace(R.id.container_content, loginWeChatFragment, LoginWeChatFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initImmersionBar() {
        // Replaces the base setup with a default ImmersionBar that sets no color or font options.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    public void onBackPressed() {
        ActivityStack.getInstance().restartApp(this);
    }
}
