/*
 * Holds the logged-in user's profile, tokens and counters, parsed from JSON by Gson through the
 * SerializedName keys. getLearnDuration turns the stored minute count into short text with a
 * Chinese unit: minute, hour, day, month or year. setUserCacheInfo copies a fresh bean's fields
 * onto this one, which UserCache uses to merge new data into the cached user.
 */
package com.torlavex.common.mySdk.entity;

import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;

/**
 * 登陆解析的用户信息
 */

public class UserBean {
    @SerializedName("user_id")
    private String id;//用户唯一标识
    @SerializedName("tenant_id")
    private String tenantId;
    @SerializedName("user_name")
    private String name;//用户昵称
    /**
     * token and rcToken have no SerializedName, so Gson maps them only from the keys token and
     * rcToken.
     */
    private String token;//用户授权凭证
    @SerializedName("wallet_score")
    private int score;//用户积分
    @SerializedName("wallet_commission")
    private double commission;//用户佣金
    @SerializedName("user_avatar")
    private String headPortrait;//用户头像
    @SerializedName("invitation_code")
    private String invitationCode;//个人邀请码
    @SerializedName("study_day")
    private int amountLearnDay;//累计打卡天数
    @SerializedName("study_time")
    private int learnDuration;//累计学习时长
    @SerializedName("course_count")
    private int amountCourse;//累计学员课程
    @SerializedName("count_participation")
    private int amountJoinActivity;//累计参加活动
    @SerializedName("sign_status")
    private int signInStatus;//今日打卡状态
    private String rcToken;//融云聊天Token
    @SerializedName("email_address")
    private String email;//邮箱
    @SerializedName("phone_number")
    private String phoneNumber;

    @SerializedName("user_code")
    private String userCode;
    @SerializedName("wallet_coin")
    private double coin;
    @SerializedName("inviter_id")
    private long inviterId;
    @SerializedName("user_gender")
    private int sex;

    public int getAmountCourse() {
        return amountCourse;
    }

    public int getAmountJoinActivity() {
        return amountJoinActivity;
    }

    public int getAmountLearnDay() {
        return amountLearnDay;
    }

    public double getCoin() {
        return coin;
    }

    public double getCommission() {
        return commission;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getId() {
        return id;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public long getInviterId() {
        return inviterId;
    }

    /**
     * Treats learnDuration as minutes and picks the first unit whose value stays below the next
     * limit: 60 minutes, 24 hours, 30 days, 12 months. Months count as 30 days and years as 360
     * days. Each branch divides the original minute count again, starting from the float copy.
     */
    public String getLearnDuration() {

        // The pattern "#.0" always prints one decimal and rounds half-even, so 100 minutes (1.666…
        // hours) prints as 1.7. A zero integer part is dropped, though the branches that use this
        // format never go below 1.0.
        DecimalFormat format1 = new DecimalFormat("#.0");

        float learningAccumulate = this.learnDuration;
        StringBuffer sb = new StringBuffer();
        if (learningAccumulate < 60) {
            // This branch appends the raw float without format1, so 45 minutes prints as 45.0
            // followed by the minute unit, and 0 prints as 0.0.
            sb.append(learningAccumulate).append("分");
        } else if (learningAccumulate / 60 < 24) {
            learningAccumulate /= 60;
            sb.append(format1.format(learningAccumulate)).append("时");
        } else if (learningAccumulate / 60 / 24 < 30) {
            learningAccumulate = learningAccumulate / 60 / 24;
            sb.append(format1.format(learningAccumulate)).append("天");
        } else if (learningAccumulate / 60 / 24 / 30 < 12) {
            learningAccumulate = learningAccumulate / 60 / 24 / 30;
            sb.append(format1.format(learningAccumulate)).append("月");
        } else {
            learningAccumulate = learningAccumulate / 60 / 24 / 30 / 12;
            sb.append(format1.format(learningAccumulate)).append("年");
        }

        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRcToken() {
        return rcToken;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public int getSignInStatus() {
        return signInStatus;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getToken() {
        return token;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies all twenty fields, nulls and zeros included, so a field missing from the incoming
     * JSON clears the cached value. bean must not be null. A new field must be copied here too, or
     * updates to it never reach the stored cache.
     */
    public void setUserCacheInfo(UserBean bean) {
        this.id = bean.getId();
        this.name = bean.getName();
        this.token = bean.getToken();
        this.score = bean.getScore();
        this.commission = bean.getCommission();
        this.headPortrait = bean.getHeadPortrait();
        this.invitationCode = bean.getInvitationCode();
        this.sex = bean.sex;
        this.phoneNumber = bean.phoneNumber;
        this.coin = bean.coin;
        this.inviterId = bean.inviterId;
        this.tenantId = bean.tenantId;
        this.userCode = bean.userCode;
        this.learnDuration = bean.learnDuration;
        this.amountCourse = bean.amountCourse;
        this.amountJoinActivity = bean.amountJoinActivity;
        this.signInStatus = bean.signInStatus;
        this.amountLearnDay = bean.amountLearnDay;
        this.rcToken = bean.rcToken;
        this.email = bean.email;
    }
}
