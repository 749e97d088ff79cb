/*
 * Read-only holder that Gson fills for one notice, mapping the notice_ and create_time JSON fields
 * onto short field names.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 系统通知
 */
public class SystemNoticeBean {
    @SerializedName("notice_id")
    private String id;
    @SerializedName("notice_title")
    private String title;
    @SerializedName("notice_content")
    private String content;
    /**
     * Kept as the server's string; no parsing or formatting is done here.
     */
    @SerializedName("create_time")
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
