/*
 * Holds one prize that Gson fills from JSON. A prize may be a course, a bundle or a question bank,
 * depending on which id is present. The derived getters pick fields by checking the ids in a fixed
 * order, so one bean type serves all three kinds of item in a single list.
 */
package com.torlavex.module.activities.data.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ActPrizeBean {
    @SerializedName("package_id")
    private String bundleId;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("course_title")
    private String courseTitle;
    @SerializedName("package_title")
    private String bundleTitle;
    @SerializedName("subject_id")
    private String questionBankId;
    @SerializedName("subject_name")
    private String questionBankTitle;
    @SerializedName("course_poster")
    private String courseCoverUrl;
    @SerializedName("package_poster")
    private String bundleCoverUrl;
    @SerializedName("course_newst")
    private int isNew;
    @SerializedName("course_summary")
    private String desc;
    @SerializedName("teacher_name")
    private String teacherName;
    @SerializedName("have_status")
    private int isOwn;

    public String getBundleId() {
        return bundleId;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * Checks the course id first, then the bundle id. Question banks have no cover field here, so
     * they return "", as do items with no id. Example: courseId "" and bundleId "b1" return
     * bundleCoverUrl.
     */
    public String getCoverUrl() {
        if (!TextUtils.isEmpty(courseId)) {
            return courseCoverUrl;
        } else if (!TextUtils.isEmpty(bundleId)) {
            return bundleCoverUrl;
        }

        return "";
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Uses the same precedence as getTitle (course, then bundle, then question bank) and returns
     * "" when all three ids are null or empty.
     */
    public String getId() {
        if (!TextUtils.isEmpty(courseId)) {
            return courseId;
        } else if (!TextUtils.isEmpty(bundleId)) {
            return bundleId;
        } else if (!TextUtils.isEmpty(questionBankId)) {
            return questionBankId;
        }

        return "";
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * True only when have_status is exactly 1. A value of 0, a missing key (Gson leaves the int at
     * 0) or any other value reads as not owned.
     */
    public boolean getIsOwn() {
        return isOwn == 1;
    }

    public String getQuestionBankId() {
        return questionBankId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /**
     * Example: courseId null, bundleId "" and questionBankId "q1" return questionBankTitle.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(courseId)) {
            return courseTitle;
        } else if (!TextUtils.isEmpty(bundleId)) {
            return bundleTitle;
        } else if (!TextUtils.isEmpty(questionBankId)) {
            return questionBankTitle;
        }

        return "";
    }
}
