/*
 * Holds the tenant's identity and domain settings, caches them as JSON in preferences under
 * project_info, and announces each putCache through a lazily created static LiveData. getCacheData
 * rebuilds the bean from that JSON, or returns null when nothing usable is stored. getWebSite
 * derives the tenant's site address from the two domain fields.
 */
package com.torlavex.common.mySdk.entity;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import app.util.PreferenceUtil;

/**
 * 租户信息Bean
 */
public class TenantInfoBean {
    private String tenant_id;
    private String company_id;
    private String company_name;
    private String tenant_name;
    private String domain_prefix;
    private String domain_own;

    private static SingleSourceLiveData<TenantInfoBean> tenantInfoLd;

    /**
     * 取缓存数据
     */
    public static TenantInfoBean getCacheData() {
        String result = PreferenceUtil.getInstance().getString("project_info");
        return new Gson().fromJson(result, TenantInfoBean.class);
    }

    /**
     * 租户数据获取监听
     */
    public static LiveData<TenantInfoBean> onGetTenantInfoResult() {
        if (tenantInfoLd == null) {
            tenantInfoLd = new SingleSourceLiveData<>();
        }
        return tenantInfoLd;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getDomain_own() {
        return domain_own;
    }

    public String getDomain_prefix() {
        return domain_prefix;
    }

    public String getTenant_id() {
        return tenant_id;
    }

    public String getTenant_name() {
        return tenant_name;
    }

    public String getWebSite(){
        return TextUtils.isEmpty(domain_own)
                ?  String.format("https://%s.platform.example", domain_prefix)
                : String.format("https://%s", domain_own);
    }

    public void putCache() {
        String json = new Gson().toJson(this);
        PreferenceUtil.getInstance().putString("project_info", json);
        // Also created here, so that a putCache before any subscriber still leaves its value in
        // the LiveData for later observers.
        if (tenantInfoLd == null)
            tenantInfoLd = new SingleSourceLiveData<>();
        tenantInfoLd.postValue(this);
    }
}
