/*
 * Models a joined activity from JSON and derives time-based state from its expiry string:
 * getJoinedExpireAt parses it, getSurplusDuration counts the whole days left, and isExpire
 * compares it with the current time.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我参与的活动
 */
public class JoinedActivitiesBean {
    /**
     * Values matched against statues; COMPLETE and LOSE are the codes read from "process_status".
     */
    public static final int PROGRESS = 0;
    public static final int COMPLETE = 1020;
    public static final int LOSE = 2020;
    @SerializedName("participation_id")
    private long joinedId;
    @SerializedName("activity_id")
    private String id;
    @SerializedName("activity_poster")
    private String coverUrl;
    @SerializedName("activity_title")
    private String title;//活动主题
    @SerializedName("activity_count_join")
    private int joinedPeople;//已报人数
    @SerializedName("participation_expire_at")
    private String joinedExpireTime;//截止时间
    private int amountPeople;
    //完成-1020 失败-2020
    @SerializedName("process_status")
    private int statues;
    private int progress;
    @SerializedName("expire_in")
    private int surplusDuration;

    public int getAmountPeople() {
        return amountPeople;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getId() {
        return id;
    }

    public Date getJoinedExpireAt() {
        // A new formatter is made per call, since SimpleDateFormat instances are not thread-safe.
        // If parsing fails the current time is returned, which makes getSurplusDuration come out
        // at 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(joinedExpireTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date();
    }

    public String getJoinedId() {
        return String.valueOf(joinedId);
    }

    public int getJoinedPeople() {
        return joinedPeople;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatues() {
        return statues;
    }

    public int getSurplusDuration() {
        // Overwrites the JSON "expire_in" value with a fresh count on every call. For example, 36
        // hours left is 129,600,000 ms, and dividing by 86,400,000 truncates to 1; 5 hours
        // truncates to 0 and is raised to 1; a past expiry gives 0.
        long current = new Date().getTime();
        long target = getJoinedExpireAt().getTime();
        long left = target - current;
        if (left <= 0) {
            surplusDuration = 0;
        } else {
            // 剩余天数，不足一天按一天算
            long day = left / 60 / 60 / 24 / 1000;
            if (day < 1) {
                surplusDuration = 1;
            } else {
                surplusDuration = (int) day;
            }
        }
        return surplusDuration;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpire() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Unlike getJoinedExpireAt, a parse failure here reports the activity as not expired.
            return format.parse(joinedExpireTime).before(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setStatues(int statues) {
        this.statues = statues;
    }
}
