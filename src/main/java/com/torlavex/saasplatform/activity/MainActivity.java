/*
 * Hosts the five-tab home screen: a non-swiping pager fed by MainPageAdapter and kept in step with
 * a bottom navigation bar. initListener creates the user, tenant-text and main view models and
 * observes user state, tenant name, tenant config and version. initData then triggers the loads
 * and builds the tabs, so initListener must run first. onNewIntent either jumps to a requested tab
 * or refreshes login and tenant data. tenantName is shared state: it is filled from the cache on a
 * background thread and from the tenant-info result, and read by the exit prompt.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.VersionInfoBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.bottomnavigationbar.BottomNavigationBar;
import com.torlavex.common.mySdk.kit.upgrade.UpdateAppAlterDialog;
import com.torlavex.common.mySdk.widget.ViewPagerNotSlide;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.adapter.MainPageAdapter;
import com.torlavex.saasplatform.viewmodel.MainViewModel;
import com.torlavex.saasplatform.viewmodel.TenantTextViewModel;
import com.torlavex.saasplatform.viewmodel.UserInfoViewModel;

import app.platform.ThirdPartyConfig;
import app.core.ActivityStack;
import app.core.ThreadManager;
import app.ui.widget.tab.TabItemInfo;
import app.util.PreferenceUtil;
import app.util.ToastUtils;
import app.route.Router;
import app.dialog.SuperviseDialog;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class MainActivity extends BaseActivity {
    private ViewPagerNotSlide viewPager;
    private BottomNavigationBar navigationBar;
    private UserInfoViewModel userInfoViewModel;
    private MainViewModel mainViewModel;
    private TenantTextViewModel tenantTextViewModel;
    /**
     * Shown in the exit prompt; null until the cached tenant info or a tenant-info result supplies
     * it.
     */
    private String tenantName;
    private MainPageAdapter pageAdapter;
    /**
     * 监督电话弹窗
     */
    private SuperviseDialog superviseDialog;
    /**
     * Time of the last back press that showed the prompt. 0 means none yet, so the first press
     * always falls outside the 2000 ms window.
     */
    private long lastBackPressedTime = 0L;


    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The tab index travels in the "params" extra, which onNewIntent reads to switch tabs.
     */
    public static void startWithTab(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("params", index);
        context.startActivity(intent);
    }

    @Override
    public int getMarginDp16() {
        return getResources().getDimensionPixelOffset(R.dimen.dp_56);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_main;
    }

    /**
     * 两次返回间隔小于2秒时退出，否则提示再按一次
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // A press at t=0 shows the prompt and records t. A second press at t=1500 ms restarts the
        // app, while one at t=2500 ms only shows the prompt again and resets the window.
        if (currentTime - lastBackPressedTime < 2000L) {

            ActivityStack.getInstance().restartApp(this);
        } else {

            ToastUtils.show(String.format("再按一次退出%s", tenantName));

            lastBackPressedTime = System.currentTimeMillis();

        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With a "params" extra only the tab changes, defaulting to 0; the pager and the bar are
        // both set so they stay in step.
        if (intent.hasExtra("params")) {
            Timber.d("=================onNewIntent=====================");
            viewPager.setCurrentItem(intent.getIntExtra("params", 0));
            navigationBar.setCurrentPosition(intent.getIntExtra("params", 0));
        } else {
            //刷新用户数据
            refreshLoginState();
            // Fragment reattachment only happens on a non-default platform; the default platform
            // just reloads data.
            if (!ThirdPartyConfig.getInstance().isDefaultPlatform()) {
                //刷新租户信息缓存
                mainViewModel.scheduleTenantCache();

                // Hands the first attached fragment whose class name contains CollegeHomeFragment
                // to the user service, then stops searching.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.getClass().getName().contains("CollegeHomeFragment")) {
                        Router.getInstance().getUserService().attachUserFragment(fragment);
                        break;
                    }
                }

                // Positions 2 and 3 are the 活动 and 学习 tabs. Their current fragment goes to the app
                // or main service; other positions get nothing.
                if (navigationBar.getCurrentPosition() == 2) {
                    Router.getInstance().getAppService().attachFragment(pageAdapter.getCurrentFragment());
                } else if (navigationBar.getCurrentPosition() == 3) {
                    Router.getInstance().getMainService().attachMainFragment(pageAdapter.getCurrentFragment());
                } else {
                    navigationBar.getCurrentPosition();
                }
            }
        }
    }

    private void refreshLoginState() {
        // On the default platform, user info and tenant text always load. Elsewhere, user info
        // loads only when a non-empty token is stored, so logged-out users skip that request.
        if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
            userInfoViewModel.loadUserInfo();
            tenantTextViewModel.loadTenantText();
        } else {
            if (!TextUtils.isEmpty(PreferenceUtil.getInstance().getString("token"))) {
                userInfoViewModel.loadUserInfo();
            }
        }
        //获取租户信息
        mainViewModel.fetchTenantInfo();
        mainViewModel.loadTenantConfig();
    }


    @Override
    public void initData() {
        // mainViewModel is assigned in initListener, so this call requires initListener to have
        // run before initData.
        mainViewModel.fetchVersionInfo();
        refreshLoginState();

        pageAdapter = new MainPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);

        // The order here fixes the positions checked elsewhere in this class: 2 is 活动, 3 is 学习, 4
        // is 我的.
        List<TabItemInfo> tabEntities = new ArrayList<>();

        tabEntities.add(new TabItemInfo("首页",
                R.drawable.app_ic_un_select_college, R.drawable.app_ic_select_college));

        tabEntities.add(new TabItemInfo("社区",
                R.drawable.app_ic_un_select_community, R.drawable.app_ic_select_community));

        tabEntities.add(new TabItemInfo("活动",
                R.drawable.app_ic_un_select_activity, R.drawable.app_ic_select_activity));

        tabEntities.add(new TabItemInfo("学习",
                R.drawable.app_ic_un_select_learning, R.drawable.app_ic_select_learning));

        tabEntities.add(new TabItemInfo("我的",
                R.drawable.app_ic_un_select_me, R.drawable.app_ic_select_me));

        navigationBar.setEntities(tabEntities);
        navigationBar.setCurrentPosition(0);

        // Reads the cached tenant name off the main thread; the tenant-info observer may overwrite
        // it later.
        ThreadManager.getInstance().runInBackground(this::loadTenantName);
    }

    private void loadTenantName() {
        TenantInfoBean infoBean = TenantInfoBean.getCacheData();

        if (infoBean != null) {
            tenantName = infoBean.getTenant_name();
        }
    }

    @Override
    public void initListener() {
        ViewModelProvider viewModelProvider = new BaseViewModelProvider(this);
        userInfoViewModel = viewModelProvider.get(UserInfoViewModel.class);
        tenantTextViewModel = viewModelProvider.get(TenantTextViewModel.class);
        userInfoViewModel.observeUserState().observe(this, new SimpleObserver<UserBean>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // A 401 is treated as an expired login: the user is told to log in again and
                // LoginActivity opens on top, while this screen is not finished.
                if (code == 401) {
                    ToastUtils.show("请重新登录");
                    LoginActivity.start(MainActivity.this);
                }
            }
        });

        mainViewModel = viewModelProvider.get(MainViewModel.class);

        mainViewModel.getTenantInfoResult().observe(this, new SimpleObserver<TenantInfoBean>() {
            @Override
            public void onSuccess(TenantInfoBean tenantInfoBean) {
                super.onSuccess(tenantInfoBean);
                tenantName = tenantInfoBean.getTenant_name();
            }
        });

        mainViewModel.getTenantConfigResult().observe(this, new SimpleObserver<TenantConfigBean>() {
            @Override
            public void onSuccess(TenantConfigBean tenantConfigBean) {
                super.onSuccess(tenantConfigBean);

                // The dialog is built once, from the first config that enables supervision; later
                // enabling results reuse it and show it only if it is hidden.
                if (tenantConfigBean.getContract_supervise_enable() == 1) {
                    //监督电话
                    if (superviseDialog == null) {
                        superviseDialog = new SuperviseDialog(MainActivity.this, tenantConfigBean.getContract_supervise_phone(), tenantConfigBean.getContract_supervise_service());
                    }

                    if (!superviseDialog.isShowing()) {
                        superviseDialog.show();
                    }
                }
            }
        });


        mainViewModel.getVersionResult().observe(this, new SimpleObserver<VersionInfoBean>() {


            @Override
            public void onSuccess(VersionInfoBean versionInfo) {
                super.onSuccess(versionInfo);
                // The update dialog appears only when isHaveNewVersion reports the returned
                // version as new.
                boolean haveNewVersion = versionInfo.isHaveNewVersion(getApplicationContext());
                if (haveNewVersion) {
                    UpdateAppAlterDialog.showUpdateDialog(MainActivity.this, versionInfo.getCode(), versionInfo.getUrl(), versionInfo.getDesc(), true);
                }
            }
        });
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.vp_content);
        // A limit of 4 keeps all four other pages alive alongside the current one, so switching
        // tabs does not rebuild a page.
        viewPager.setOffscreenPageLimit(4);

        navigationBar = findViewById(R.id.btn_nav_bar);
        navigationBar.setBnbItemSelectListener(new BottomNavigationBar.BnbItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                viewPager.setCurrentItem(position, false);
                // Position 4 (我的) gets a transparent bar with light icons and content drawn under
                // it; every other tab uses a white bar with dark icons.
                if (position == 4) {
                    boolean isTransparent = true;
                    immersionBar.statusBarDarkFont(!isTransparent, 0.4f)
                            .fitsSystemWindows(!isTransparent)
                            .keyboardEnable(true)
                            .barColor(isTransparent ? R.color.transparent : R.color.white)
                            .init();
                } else {
                    immersionBar.statusBarDarkFont(true, 0.4f)
                            .fitsSystemWindows(true)
                            .keyboardEnable(true)
                            .barColor(R.color.white)
                            .init();
                }
            }
        });
    }

}
