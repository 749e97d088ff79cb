/*
 * Gson fills the id and title from the intent_id and intent_title JSON fields.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 合作意向
 */
public class IntentionBean {
    @SerializedName("intent_id")
    private String id;
    @SerializedName("intent_title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
