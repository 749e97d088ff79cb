/*
 * Holds six tenant text fields, caches them as JSON in preferences under tenant_text, and
 * publishes them through a lazily created static LiveData. putCache writes the JSON, logs it and
 * posts the bean. getCacheData reads the JSON back and logs it. onGetTenantTextResult returns the
 * same LiveData instance that putCache posts to.
 */
package com.torlavex.common.mySdk.entity;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;

import app.util.PreferenceUtil;

import timber.log.Timber;

/**
 * 租户文本配置
 */
public class TenantTextBean {
    private String saas_privacy_policy;
    private String saas_user_agreement;
    private String system_about_us;
    private String trade_payment_notice;
    private String trade_score_commission_description;
    private String trade_score_rule_description;

    private static SingleSourceLiveData<TenantTextBean> ldProjectText;

    /**
     * 取缓存
     */
    public static TenantTextBean getCacheData() {
        String result = PreferenceUtil.getInstance().getString("tenant_text");
        // Logs the whole cached JSON at debug level, including every text field.
        Timber.d("TenantText 取缓存：%s", result);
        // Returns null when nothing has been cached, since Gson returns null for null input.
        return new Gson().fromJson(result, TenantTextBean.class);
    }

    /**
     * 获取监听
     */
    public static LiveData<TenantTextBean> onGetTenantTextResult() {
        if (ldProjectText == null) {
            ldProjectText = new SingleSourceLiveData<>();
        }

        return ldProjectText;
    }

    public String getSaas_privacy_policy() {
        return saas_privacy_policy;
    }

    public String getSaas_user_agreement() {
        return saas_user_agreement;
    }

    public String getSystem_about_us() {
        return system_about_us;
    }

    public String getTrade_payment_notice() {
        return trade_payment_notice;
    }

    public String getTrade_score_commission_description() {
        return trade_score_commission_description;
    }

    public String getTrade_score_rule_description() {
        return trade_score_rule_description;
    }

    /**
     * 存缓存
     */
    public void putCache() {
        String json = new Gson().toJson(this);
        Timber.d("TenantText 存缓存：%s", json);
        PreferenceUtil.getInstance().putString("tenant_text", json);
        // Also created here, so that a putCache before any subscriber still leaves the latest
        // value in the LiveData for later observers.
        if (ldProjectText == null) {
            ldProjectText = new SingleSourceLiveData<>();
        }
        // postValue hands the bean to the main thread. Only the last of several quick calls
        // reaches observers.
        ldProjectText.postValue(this);
    }
}
