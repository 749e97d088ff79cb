/*
 * Read-only model of a purchased course as Gson fills it from JSON. Each field is bound to a
 * server key through @SerializedName, and the getters return those values unchanged, except
 * getDuration, which derives study progress.
 */
package com.torlavex.module.me.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 已购课程实体类
 */
public class BoughtCourseBean {
    @SerializedName("course_id")
    private String id;
    @SerializedName("course_poster")
    private String coverUrl;

    @SerializedName("course_title")
    private String title;
    @SerializedName("group_name")
    private String groupTitle;
    @SerializedName("group_logo")
    private String groupCover;

    @SerializedName("room_id")
    private String roomId;
    @SerializedName("room_title")
    private String roomTitle;
    @SerializedName("teacher_id")
    private String teacherId;
    @SerializedName("teacher_name")
    private String teacherName;
    @SerializedName("teacher_photo")
    private String teacherPortrait;
    /**
     * Expiry time and price are kept as the server's strings; any formatting or arithmetic is left
     * to callers.
     */
    @SerializedName("expire_time")
    private String expireTime;
    @SerializedName("course_price")
    private String price;
    private float duration;

    @SerializedName("count_sale")
    private int countSale;
    @SerializedName("course_status")
    private String courseStatus;
    @SerializedName("group_id")
    private String groupId;
    /**
     * count_study and count_section together drive getDuration.
     */
    @SerializedName("count_study")
    private int learnedSectionNumber;

    /**
     * Days left as sent by the server; unlike the joined-activity model, nothing here recomputes
     * it from expireTime.
     */
    @SerializedName("surplus_days")
    private int surplusDays;

    @SerializedName("count_section")
    private int totalSectionNumber;

    public int getCountSale() {
        return countSale;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Progress as the fraction of sections studied: 3 learned of 12 total gives 0.25. The cast
     * makes this float division, so a total of 0 yields NaN (0/0) or Infinity instead of throwing.
     */
    public float getDuration() {
        return ((float) learnedSectionNumber) / totalSectionNumber;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getGroupCover() {
        return groupCover;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getId() {
        return id;
    }

    public int getLearnedSectionNumber() {
        return learnedSectionNumber;
    }

    public String getPrice() {
        return price;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public int getSurplusDays() {
        return surplusDays;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherPortrait() {
        return teacherPortrait;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalSectionNumber() {
        return totalSectionNumber;
    }
}
