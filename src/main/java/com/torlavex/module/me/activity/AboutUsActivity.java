/*
 * Shows the about-us screen, filled from two observed results: tenant text supplies the
 * description HTML and agreement texts, and tenant config supplies the version line, logo, contact
 * list and optional business license. Contact rows in AboutUsAdapter are handled by position,
 * opening a browser, dialing or copying text. onClick handles back, the two agreement links and
 * showing or hiding the license, and reads the tenantText that the text observer stores.
 */
package com.torlavex.module.me.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.AboutUsAdapter;
import com.torlavex.module.me.decoration.AboutUsDecoration;
import com.torlavex.module.me.view.MarkImageView;

import app.util.IntentHelper;
import app.util.TextHighlighter;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView contentText;
    private TextView serviceText;
    private TextView privacyText;
    private ImageView closeImage;
    private View businessLicenseContainer;
    private TextView businessLicenseText;
    private HttpImageView logoImage;
    private AboutUsAdapter adapter;
    private TenantTextBean tenantText;
    private MarkImageView businessLicenseImage;

    /**
     * Each action is picked by row position, which must match the order infoList is built in the
     * config observer. Row 0 (the website) opens a browser, row 2 (getContract_phone) dials, and
     * rows 1, 3, 4 and 5 are copied to the clipboard. For example, tapping the third row passes
     * the phone string to IntentHelper.dial. A position above 5 does nothing.
     */
    private HLQuickAdapter.OnChildClickListener childClickListener = new HLQuickAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(HLQuickAdapter adapter, View view, int position) {
            // Reads from the activity's adapter field, because the callback's adapter parameter
            // hides it.
            String name = AboutUsActivity.this.adapter.getItem(position);
            TextHighlighter.highlight(view);
            switch (position) {
                case 0:
                    IntentHelper.openBrowser(AboutUsActivity.this, name);
                    break;
                case 1:
                case 3:
                case 4:
                case 5:
                    TextHighlighter.copyText(getApplication(), name);
                    break;
                case 2:
                    IntentHelper.dial(AboutUsActivity.this, name);
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_about_us;
    }

    @Override
    public void initListener() {
        TenantTextBean.onGetTenantTextResult().observe(this, new Observer<TenantTextBean>() {
            @Override
            public void onChanged(TenantTextBean bean) {
                // Stored so later privacy and agreement clicks can read the policy texts. The
                // about-us HTML is applied only when non-empty, so the layout's existing text
                // stays otherwise.
                tenantText = bean;
                if(!TextUtils.isEmpty(bean.getSystem_about_us())) {
                    contentText.setText(Html.fromHtml(bean.getSystem_about_us()));
                }
            }
        });
        TenantConfigBean.onGetTenantConfigResult().observe(this, new Observer<TenantConfigBean>() {
            @Override
            public void onChanged(TenantConfigBean bean) {
                // readVersionName returns null if the package lookup fails, and String.format then
                // prints "Version null".
                versionText.setText(String.format("Version %s", readVersionName()));
                TenantInfoBean infoBean = TenantInfoBean.getCacheData();
                // The list order is what the row click switch depends on, so reordering it means
                // changing the case positions too. The website comes from the cached
                // TenantInfoBean, not from this config bean.
                List<String> infoList = new ArrayList<>();
                infoList.add(infoBean.getWebSite());
                infoList.add(bean.getContract_wechat_gzh());
                infoList.add(bean.getContract_phone());
                infoList.add(bean.getContract_wechat());
                infoList.add(bean.getContract_email());
                infoList.add(bean.getContract_duration());
                adapter.setNewData(infoList);
                logoImage.loadPlain(bean.getSystem_tenant_logo());
                // The view-license link appears only when a license image is configured, and
                // nothing here hides it again.
                if (!TextUtils.isEmpty(bean.getSystem_business_license())) {
                    businessLicenseImage.loadWatermarkedImage(bean.getSystem_business_license());
                    businessLicenseText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView() {
        HeaderLayout header = findViewById(R.id.container_header);
        RecyclerView recyclerView = findViewById(R.id.rv_show_info);
        logoImage = findViewById(R.id.img_logo);
        versionText = findViewById(R.id.tv_version);
        contentText = findViewById(R.id.tv_content);
        serviceText = findViewById(R.id.tv_go_service);
        privacyText = findViewById(R.id.tv_go_privacy);
        businessLicenseText = findViewById(R.id.tv_view_business_license);
        businessLicenseContainer = findViewById(R.id.container_business_license);
        businessLicenseImage = findViewById(R.id.img_business_license);
        closeImage = findViewById(R.id.img_close);
        header.setTitle("关于我们");
        header.setOnBackClickListener(this);
        serviceText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        businessLicenseText.setOnClickListener(this);
        recyclerView.addItemDecoration(new AboutUsDecoration());
        // Assigned inline because the config observer calls adapter.setNewData and the row
        // listener reads this field.
        recyclerView.setAdapter(adapter = new AboutUsAdapter());
        adapter.setOnChildClickListener(childClickListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Looks up this app's own package with no flags. On NameNotFoundException it prints the trace
     * and returns null.
     */
    private String readVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        // The header's back view is matched by id (img_back) because header is only a local in
        // initView. The other views are compared by reference.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == privacyText) {
            if (tenantText != null) {
                // The policy HTML goes into WebViewActivity's static pendingHtml before openHtml
                // is called with an empty URL. If tenantText has not arrived yet, the field is
                // left unchanged.
                WebViewActivity.pendingHtml = tenantText.getSaas_privacy_policy();
            }
            WebViewActivity.openHtml(this, "", "隐私政策");
        } else if (v == serviceText) {
            if (tenantText != null) {
                WebViewActivity.pendingHtml = tenantText.getSaas_user_agreement();
            }
            WebViewActivity.openHtml(this, "", "用户协议");
        } else if (v == businessLicenseText) {
            // The license link shows the license container, and the close image hides it again.
            businessLicenseContainer.setVisibility(View.VISIBLE);
        } else if (v == closeImage) {
            businessLicenseContainer.setVisibility(View.GONE);
        }
    }
}
