/*
 * Gson-mapped analysis entry. The JSON keys on the fields pick the server names, and each getter
 * returns the parsed value unchanged. Keys missing from the response leave the strings and the
 * list null and the view count 0.
 */
package com.torlavex.common.mySdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A teacher's "watch point" (analysis-info): text, pictures or a video, with view count.
 */
public class WatchPointBean {

    @SerializedName("analysis_title")
    private String title;
    @SerializedName("analysis_content")
    private String content;
    /**
     * Image addresses; this is null rather than empty when the response has no media_images.
     */
    @SerializedName("media_images")
    private List<String> coverUrlList;
    @SerializedName("media_video")
    private String videoUrl;
    @SerializedName("teacher_name")
    private String teacherName;
    @SerializedName("teacher_photo")
    private String teacherHeadPortrait;
    @SerializedName("count_view")
    private int amountViews;
    /**
     * Kept as the server's string; nothing here parses it into a date.
     */
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("share_url")
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getCoverUrlList() {
        return coverUrlList;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherHeadPortrait() {
        return teacherHeadPortrait;
    }

    public int getAmountViews() {
        return amountViews;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
