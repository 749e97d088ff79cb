/*
 * Holds the tenant's configuration parsed from JSON by Gson, saves it as JSON in preferences under
 * the key tenant_config, and publishes it through one static LiveData shared by the process.
 * putCache writes the cache and posts the bean to that LiveData, which onGetTenantConfigResult
 * creates lazily and returns; getCacheData reads the stored JSON back. Switch fields arrive as
 * strings, and their getters turn them into ints, giving 2 when the string is empty or null.
 */
package com.torlavex.common.mySdk.entity;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.util.PreferenceUtil;

public class TenantConfigBean {
    @SerializedName("trade_score_deduct_rule")
    private int integralExchangeRate;
    /**
     * Fields without SerializedName must be spelled exactly like their JSON keys, since Gson maps
     * them by field name.
     */
    private String system_content_comment;//评论显示开关
    private String system_tenant_logo;
    private String system_tenant_slogan;
    private String system_business_license;
    private String system_jin10_calendar;//日历显示开关
    private String system_jin10_week;//周历显示开关
    private String system_live_switch;//直播列表显示开关
    private String system_email_login;//邮箱登陆开关
    private String system_contract_status;//报名合同状态
    private int reward_score_share_course;//分享课程获得用户积分
    private String website;
    private String riskTip;
    @SerializedName("trade_risk_image_app")
    private String risk;
    @SerializedName("contract_wechat_service")
    private String contract_wechat;
    private String contract_wechat_gzh;
    private String contract_phone;
    private String contract_email;
    private String contract_supervise_phone;
    private String contract_supervise_service;
    private String contract_supervise_enable;//监理服务开关
    private String contract_duration;

    private int reward_score_daily_sign;
    private int reward_score_course_study_section;
    private int reward_score_course_study_complete;
    private int reward_score_invitation_reward;

    /**
     * One instance is shared by the process. Whichever of onGetTenantConfigResult or putCache runs
     * first creates it, so subscribers and putCache always meet on the same object.
     */
    private static SingleSourceLiveData<TenantConfigBean> projectInfoLd;

    /**
     * 取缓存
     */
    public static TenantConfigBean getCacheData() {
        String result = PreferenceUtil.getInstance().getString("tenant_config");
        // The result can be null when no config has been cached, since Gson returns null for null
        // input. Callers need to check it.
        return new Gson().fromJson(result, TenantConfigBean.class);
    }

    /**
     * 获取监听
     */
    public static LiveData<TenantConfigBean> onGetTenantConfigResult() {
        // This is the same instance putCache posts to, so a subscriber receives every later
        // putCache. LiveData also hands a new subscriber the latest value already posted.
        if (projectInfoLd == null) {
            projectInfoLd = new SingleSourceLiveData<>();
        }
        return projectInfoLd;
    }

    public String getContract_duration() {
        return contract_duration;
    }

    public String getContract_email() {
        return contract_email;
    }

    public String getContract_phone() {
        return contract_phone;
    }

    public int getContract_supervise_enable() {
        // An empty or missing value gives 2, and a numeric string is parsed, so "1" gives 1. A
        // non-empty value that is not an integer makes Integer.parseInt throw
        // NumberFormatException. The other switch getters below follow the same rule.
        return TextUtils.isEmpty(contract_supervise_enable) ? 2 : Integer.parseInt(contract_supervise_enable);
    }

    public String getContract_supervise_phone() {
        return contract_supervise_phone;
    }

    public String getContract_supervise_service() {
        return contract_supervise_service;
    }

    public String getContract_wechat() {
        return contract_wechat;
    }

    public String getContract_wechat_gzh() {
        return contract_wechat_gzh;
    }

    public int getIntegralExchangeRate() {
        // A rate of 0 is replaced by 1, so callers can divide by the result. This is also what a
        // missing key produces, since the int keeps its default of 0. For example, 0 gives 1 and
        // 100 gives 100.
        return integralExchangeRate == 0 ? 1 : integralExchangeRate;
    }

    public int getReward_score_course_study_complete() {
        return reward_score_course_study_complete;
    }

    public int getReward_score_course_study_section() {
        return reward_score_course_study_section;
    }

    public int getReward_score_daily_sign() {
        return reward_score_daily_sign;
    }

    public int getReward_score_invitation_reward() {
        return reward_score_invitation_reward;
    }

    public int getReward_score_share_course() {
        return reward_score_share_course;
    }

    public String getRisk() {
        return risk;
    }

    public String getRiskTip() {
        return riskTip;
    }

    public String getSystem_business_license() {
        return system_business_license;
    }

    public Integer getSystem_content_comment() {
        // Unlike the other switch getters, this returns a boxed Integer, but never null, because
        // the empty value maps to 2.
        return TextUtils.isEmpty(system_content_comment) ? 2 : Integer.parseInt(system_content_comment);
    }

    public int getSystem_contract_status() {
        return TextUtils.isEmpty(system_contract_status) ? 2 : Integer.parseInt(system_contract_status);
    }

    public int getSystem_email_login() {
        return TextUtils.isEmpty(system_email_login) ? 2 : Integer.parseInt(system_email_login);
    }

    public int getSystem_jin10_calendar() {
        return TextUtils.isEmpty(system_jin10_calendar) ? 2 : Integer.parseInt(system_jin10_calendar);
    }

    public int getSystem_jin10_week() {
        return TextUtils.isEmpty(system_jin10_week) ? 2 : Integer.parseInt(system_jin10_week);
    }

    public int getSystem_live_switch() {
        return TextUtils.isEmpty(system_live_switch) ? 2 : Integer.parseInt(system_live_switch);
    }

    public String getSystem_tenant_logo() {
        return system_tenant_logo;
    }

    public String getSystem_tenant_slogan() {
        return system_tenant_slogan;
    }

    public String getWebsite() {
        return website;
    }

    public void putCache() {
        // A fresh Gson writes the keys from field names or SerializedName values, and getCacheData
        // reads them back the same way. Renaming a field therefore loses that value from caches
        // that were already stored.
        String json = new Gson().toJson(this);
        PreferenceUtil.getInstance().putString("tenant_config", json);
        if (projectInfoLd == null) {
            projectInfoLd = new SingleSourceLiveData<>();
        }
        // postValue delivers on the main thread, so putCache may be called from a background
        // thread. If it is called again before delivery, only the latest bean is delivered.
        projectInfoLd.postValue(this);
    }
}
