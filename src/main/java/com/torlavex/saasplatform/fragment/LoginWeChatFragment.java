/*
 * Landing login screen that plays a background video and offers WeChat login or a route to other
 * login methods. Both routes require the agreement checkbox, whose state is kept under
 * "user_agreement". The WeChat auth code arrives through WeChatLocalReceiver into onLoginCode and
 * goes to loginByWeChat. The returned tenant list decides between logging in, showing
 * PlatformDialog or opening WeChatRegisterActivity. onInitData calls the view models that
 * observeData creates, so it relies on observeData having run first.
 */
package com.torlavex.saasplatform.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.wechat.WeChatLocalReceiver;
import com.torlavex.common.mySdk.kit.wechat.WeChatTool;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.activity.OtherWayLoginActivity;
import com.torlavex.saasplatform.activity.WeChatRegisterActivity;
import com.torlavex.saasplatform.data.entity.PlatformBean;
import com.torlavex.saasplatform.data.entity.WeChatUserBean;
import com.torlavex.saasplatform.dialog.PlatformDialog;
import com.torlavex.saasplatform.view.LoginBgVideoView;
import com.torlavex.saasplatform.viewmodel.MainViewModel;
import com.torlavex.saasplatform.viewmodel.TenantTextViewModel;

import app.platform.ThirdPartyConfig;
import app.util.PreferenceUtil;
import app.util.ToastUtils;

import java.util.ArrayList;

public class LoginWeChatFragment extends BaseLoginFragment implements View.OnClickListener, WeChatLocalReceiver.LoginCodeListener {
    private TextView wechatLoginText;
    private TextView otherWayText;
    private TextView serviceText;
    private TextView privacyText;
    private ImageView closeButton;
    private LoginBgVideoView videoView;
    private CheckBox agreementCheck;

    private WeChatTool weChatTool;
    private TenantTextViewModel tenantTextViewModel;
    private MainViewModel mainViewModel;
    /**
     * Null until the tenant text request succeeds; the privacy and service links cannot open
     * without it.
     */
    private TenantTextBean tenantText;
    /**
     * Boxed so that null can mean "not known yet". It is forced to true on the default platform,
     * and otherwise comes from the tenant config once that arrives.
     */
    private Boolean emailLogin;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_login_wechat;
    }

    private void playWelcomeVideo() {
        // Registering the view as a lifecycle observer lets the fragment's pause, resume and
        // destroy events drive the player.
        videoView.setVideoResource(R.raw.welcome);
        getLifecycle().addObserver(videoView);
    }

    @Override
    public void onLoginCode(String code) {
        // The code from the WeChat callback is exchanged for the user's WeChat info and tenant
        // list, and getWeChatResult delivers the result.
        loginViewModel.loginByWeChat(code);
    }

    @Override
    public void observeData() {
        super.observeData();
        // Both view models are scoped to this fragment through the shared provider.
        ViewModelProvider viewModelProvider = new BaseViewModelProvider(this);
        tenantTextViewModel = viewModelProvider.get(TenantTextViewModel.class);
        mainViewModel = viewModelProvider.get(MainViewModel.class);

        loginViewModel.getWeChatResult().observe(this, new SimpleObserver<WeChatUserBean>() {
            @Override
            public void onSuccess(WeChatUserBean weChatUserBean) {
                super.onSuccess(weChatUserBean);
                ArrayList<PlatformBean> platformBeans = weChatUserBean.getTenantList();
                WeChatUserBean.Info info = weChatUserBean.getWeChatInfo();
                String tenantId = PreferenceUtil.getInstance().getString("tenant_id");
                // The default platform lets the tenant list decide: none means not registered, one
                // logs straight in, and several go to the picker dialog.
                if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
                    if (platformBeans == null || platformBeans.isEmpty()) {
                        ToastUtils.show("请登录平台微信公众号进行注册");
                    } else if (platformBeans.size() == 1) {
                        PlatformBean bean = platformBeans.get(0);
                        loginViewModel.loginByThirdParty(bean.getTenantId(), info.getUnionId(), info.getOpenId());
                    } else {
                        PlatformDialog.newInstanceType0(info.getUnionId(), info.getOpenId(),
                                platformBeans).show(getChildFragmentManager(), PlatformDialog.class.getSimpleName());
                    }
                } else {
                    // A tenant build only logs in if its own stored tenant is among the user's
                    // tenants. For example, a stored id "A" with a list of B and C sends the user
                    // to registration instead.
                    if (platformBeans != null && !platformBeans.isEmpty()) {
                        boolean contain = false;
                        for (PlatformBean b : platformBeans) {
                            if (b.getTenantId().equals(tenantId)) {
                                contain = true;
                                break;
                            }
                        }
                        // A match logs in with the stored tenant id; otherwise the WeChat ids are
                        // passed to registration for this tenant.
                        if (contain) {
                            loginViewModel.loginByThirdParty(tenantId, info.getUnionId(), info.getOpenId());
                        } else {
                            WeChatRegisterActivity.launch(getContext(), info.getUnionId(), info.getOpenId(), emailLogin);
                        }
                    } else {
                        WeChatRegisterActivity.launch(getContext(), info.getUnionId(), info.getOpenId(), emailLogin);
                    }
                }
            }
        });

        tenantTextViewModel.observeTenantText().observe(this, new SimpleObserver<TenantTextBean>(getActivity()) {
            @Override
            public void onSuccess(TenantTextBean tenantTextBean) {
                super.onSuccess(tenantTextBean);
                tenantText = tenantTextBean;
            }
        });

        mainViewModel.getTenantConfigResult().observe(this, new SimpleObserver<TenantConfigBean>(getActivity()) {
            @Override
            public void onSuccess(TenantConfigBean tenantConfigBean) {
                super.onSuccess(tenantConfigBean);
                // A system_email_login of 1 gives true; any other value gives false.
                emailLogin = tenantConfigBean.getSystem_email_login() == 1;
            }
        });
    }

    @Override
    public void initView(View rootView) {
        closeButton = rootView.findViewById(R.id.img_close);
        videoView = rootView.findViewById(R.id.video_view);
        wechatLoginText = rootView.findViewById(R.id.container_login_wechat);
        otherWayText = rootView.findViewById(R.id.container_login_other_way);
        agreementCheck = rootView.findViewById(R.id.login_cb_agreement);
        serviceText = rootView.findViewById(R.id.user_sign_up_tv_go_service);
        privacyText = rootView.findViewById(R.id.user_sign_up_tv_go_privacy);

        otherWayText.setOnClickListener(this);
        wechatLoginText.setOnClickListener(this);
        serviceText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        weChatTool = new WeChatTool();
        // The tool is bound to the fragment lifecycle so that it follows the screen's lifetime.
        getLifecycle().addObserver(weChatTool);

        // INVISIBLE hides the WeChat button but keeps its space in the layout.
        if (ThirdPartyConfig.getInstance().isFeatureAllowed()) {
            wechatLoginText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onInitData() {
        playWelcomeVideo();
        WeChatLocalReceiver receiver = new WeChatLocalReceiver();
        // The receiver is registered on the hosting activity and reports codes back to
        // onLoginCode.
        receiver.registerLoginReceiver(getActivity());
        receiver.setLoginListener(this);

        tenantTextViewModel.loadTenantText();
        // The default platform needs no tenant config, so emailLogin is set at once and the
        // request is skipped.
        if (ThirdPartyConfig.getInstance().isDefaultPlatform()) {
            emailLogin = true;
        } else {
            mainViewModel.loadTenantConfig();
        }

        // The checkbox starts from the saved value, and every change is written back, so agreement
        // persists across visits.
        agreementCheck.setChecked(PreferenceUtil.getInstance().getBoolean("user_agreement"));
        agreementCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceUtil.getInstance().put("user_agreement", isChecked);
        });
    }

    @Override
    public void onClick(View v) {
        if (v == otherWayText) {
            if (!agreementCheck.isChecked()) {
                ToastUtils.show("请先同意用户协议和隐私权限");
            } else {
                // Both the tenant text and emailLogin must be loaded; if either is missing, both
                // are requested again and the user is asked to retry.
                if (tenantText == null || emailLogin == null) {
                    tenantTextViewModel.loadTenantText();
                    mainViewModel.loadTenantConfig();
                    ToastUtils.show("正在获取信息,请稍后再试");
                    return;
                }
                OtherWayLoginActivity.start(getActivity(), emailLogin);
            }

        } else if (v == wechatLoginText) {
            if (!agreementCheck.isChecked()) {
                ToastUtils.show("请先同意用户协议和隐私权限");
            } else {
                weChatTool.loginWithWeChat();
            }

        } else if (v == privacyText) {
            // The privacy and service links refetch the same way as above but show no message, so
            // the user simply taps again.
            if (tenantText == null || emailLogin == null) {
                tenantTextViewModel.loadTenantText();
                mainViewModel.loadTenantConfig();
            } else {
                // The HTML is handed over through the static pendingHtml field before the page
                // opens, with an empty first argument to openHtml.
                WebViewActivity.pendingHtml = tenantText.getSaas_privacy_policy();
                WebViewActivity.openHtml(getActivity(), "", "隐私政策");
            }

        } else if (v == serviceText) {
            if (tenantText == null || emailLogin == null) {
                tenantTextViewModel.loadTenantText();
                mainViewModel.loadTenantConfig();
            } else {
                WebViewActivity.pendingHtml = tenantText.getSaas_user_agreement();
                WebViewActivity.openHtml(getActivity(), "", "用户协议");
            }

        } else if (v == closeButton) {
            // Closing delegates to the activity's back handling.
            getActivity().onBackPressed();
        }
    }
}
