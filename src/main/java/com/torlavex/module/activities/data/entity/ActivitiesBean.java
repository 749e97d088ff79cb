/*
 * Holds one activity list entry as Gson maps it from JSON, and each SerializedName key ties a
 * field to the server's field name. Times stay as raw strings and are not parsed here. Count
 * fields stay at 0 when their key is absent.
 */
package com.torlavex.module.activities.data.entity;

import com.google.gson.annotations.SerializedName;

public class ActivitiesBean {
    @SerializedName("activity_id")
    private String id;
    @SerializedName("participation_id")
    private String joinedId;
    @SerializedName("activity_type")
    private int type;
    @SerializedName("activity_title")
    private String title;
    @SerializedName("activity_poster")
    private String coverUrl;
    @SerializedName("activity_summary")
    private String summary;
    @SerializedName("count_join")
    private int amountJoined;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("expire_at")
    private String expireTime;
    /**
     * Kept as a plain int with no unit conversion, separate from the string form in expire_at.
     */
    @SerializedName("expire_in")
    private int expireIn;

    public String getId() {
        return id;
    }

    public int getAmountJoined() {
        return amountJoined;
    }

    public String getJoinedId() {
        return joinedId;
    }

    public int getType() {
        return type;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
