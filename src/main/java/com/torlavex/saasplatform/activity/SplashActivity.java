/*
 * Splash and welcome screen that decides how the app starts and then hands off to an AppHelper
 * chosen by the app_type resource. While the first_entry_app preference is unset, it requests
 * tenant text, shows an AgreementDialog once that text arrives, and shows welcome pages whose
 * start button routes onward. Once the flag is set, it runs a four-second countdown with a skip
 * label, and both the countdown and the skip routes onward. initListener must run before initData,
 * because initData uses tenantTextViewModel and mainViewModel. initView must also run first, since
 * initData touches the views.
 */
package com.torlavex.saasplatform.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.entity.UserCache;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.vp.indicator.HLBaseVpIndicator;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.adapter.WelcomePagerAdapter;
import com.torlavex.saasplatform.viewmodel.MainViewModel;
import com.torlavex.saasplatform.viewmodel.TenantTextViewModel;

import app.login.route.AppHelper;
import app.login.route.HelperFactory;
import app.util.PreferenceUtil;
import app.util.ToastUtils;
import app.platform.ThirdPartyConfig;
import app.ui.common.AgreementDialog;
import timber.log.Timber;

public class SplashActivity extends BaseActivity {
    private MainViewModel mainViewModel;
    private TenantTextViewModel tenantTextViewModel;
    private AppHelper appHelper;

    private ViewPager viewPager;
    private ImageView welcomeImageView;
    private HLBaseVpIndicator indicatorView;
    //  跳过
    private TextView skipTextView;

    /**
     * Only created on the returning-user branch, so it stays null on first launch; onDestroy
     * checks for that.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initData() {
        // app_type must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException. The same number selects the third-party platform and the
        // AppHelper implementation.
        int appType = Integer.parseInt(getResources().getString(R.string.app_type));
        Timber.e("appType :%s", appType);

        ThirdPartyConfig.getInstance().setPlatform(appType);
        appHelper = HelperFactory.create(appType, this);

        // The flag is only written as true when the agreement dialog is confirmed, so every launch
        // before that takes this branch and shows the dialog and welcome pages again.
        if (!PreferenceUtil.getInstance().getBoolean("first_entry_app")) {
            tenantTextViewModel.loadTenantText();
            appHelper.prepare();

            viewPager.setVisibility(View.VISIBLE);
            indicatorView.setVisibility(View.VISIBLE);
            // onStartClick is the adapter's callback, so the start control on the pages routes
            // onward through appHelper.
            viewPager.setAdapter(new WelcomePagerAdapter(this::onStartClick));
        } else {
            //  倒计时开始
            startCountdown();
            skipTextView.setVisibility(View.VISIBLE);
            welcomeImageView.setImageResource(R.drawable.app_bg_welcome);
        }

        // Independent of the branch above, a cached user triggers tenant cache scheduling.
        if (UserCache.getInstance(getApplicationContext()).hasUserInfo()) {
            mainViewModel.scheduleTenantCache();
        }
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_content);
        welcomeImageView = findViewById(R.id.img_welcome);
        skipTextView = findViewById(R.id.tv_break);
        indicatorView = findViewById(R.id.view_indicator);

        skipTextView.setOnClickListener(this::onSkipClick);

        // The indicator is bound to the pager here, although both stay hidden unless initData
        // takes the first-launch branch.
        indicatorView.setUpWithViewPager(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_splash;
    }

    @Override
    public void initListener() {
        // One provider instance serves both view models; creating them here is what initData
        // depends on.
        ViewModelProvider baseViewModelProvider = new BaseViewModelProvider(this);
        mainViewModel = baseViewModelProvider.get(MainViewModel.class);
        tenantTextViewModel = baseViewModelProvider.get(TenantTextViewModel.class);

        tenantTextViewModel.observeTenantText()
                .observe(this, new SimpleObserver<TenantTextBean>(this) {
                    @Override
                    public void onSuccess(TenantTextBean data) {
                        super.onSuccess(data);
                        // Confirm persists first_entry_app so later launches go straight to the
                        // countdown. Cancel shows a toast and closes the splash without routing.
                        new AgreementDialog(SplashActivity.this, data, new AgreementDialog.Listener() {
                            @Override
                            public void onConfirm() {
                                PreferenceUtil.getInstance().put("first_entry_app", true);
                            }

                            @Override
                            public void onCancel() {
                                ToastUtils.show("您必须同意权限才能正常使用应用");
                                SplashActivity.this.finish();
                            }
                        }).show();
                    }
                });
    }

    @Override
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks and onFinish, so route is not called after the activity
        // has been destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Skip and the welcome-page start button both simply hand control to appHelper.route().
     */
    private void onSkipClick(View v) {
        appHelper.route();
    }

    private void onStartClick(View v) {
        appHelper.route();
    }

    private void startCountdown() {
        // The timer runs 4000 ms with 1000 ms ticks. The second count is the truncated remainder,
        // so 2980 ms gives 2 and the label "跳过2".
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);

                // A tick under one second would read 0, so instead the plain label is shown and
                // skip is disabled, the same as onFinish does.
                if (second == 0) {
                    getSkipTextView(SplashActivity.this).setClickable(false);
                    getSkipTextView(SplashActivity.this).setEnabled(false);
                    getSkipTextView(SplashActivity.this).setText("跳过");
                } else {
                    getSkipTextView(SplashActivity.this).setText(String.format("跳过%s", second));
                }
            }

            @Override
            public void onFinish() {
                // Skip is disabled before entering the app so a late tap cannot call route a
                // second time.
                getSkipTextView(SplashActivity.this).setClickable(false);
                getSkipTextView(SplashActivity.this).setEnabled(false);
                getSkipTextView(SplashActivity.this).setText("跳过");
                getAppHelper(SplashActivity.this).route();
            }
        };
        countDownTimer.start();
    }

    /**
     * These static accessors let the anonymous timer reach this instance's skip view and helper.
     */
    public static TextView getSkipTextView(SplashActivity activity) {
        return activity.skipTextView;
    }

    public static AppHelper getAppHelper(SplashActivity activity) {
        return activity.appHelper;
    }
}
