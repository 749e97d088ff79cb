/*
 * Read-only course bundle model filled by Gson from JSON keys, with getAmountContent combining two
 * counts.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 课程合集
 */
public class MyBundleBean {
    @SerializedName("package_id")
    private String id;
    @SerializedName("package_title")
    private String title;
    @SerializedName("package_poster")
    private String coverUrl;
    @SerializedName("count_course")
    private int amountContent;
    @SerializedName("count_sale")
    private int amountBought;
    /**
     * Expiry is kept as the server's string.
     */
    @SerializedName("expire_time")
    private String expireTime;
    @SerializedName("count_subject")
    private int amountOfSubject;

    public int getAmountBought() {
        return amountBought;
    }

    public int getAmountContent() {
        // Total items shown for the bundle, counting courses plus subjects, e.g. 3 courses and 2
        // subjects give 5.
        return amountContent + amountOfSubject;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
