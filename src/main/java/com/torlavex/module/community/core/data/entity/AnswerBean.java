/*
 * Holds one answer as Gson maps it from a server JSON object, with @SerializedName linking each
 * field to its JSON key. Most reads are plain getters, but two are derived. getCreateTime formats
 * the stored raw time through DateUtils on every call, and getImagePath splits a comma-joined
 * string. Setters exist only for the adoption status, the like count and the like status, so those
 * three can be changed in place after parsing.
 */
package com.torlavex.module.community.core.data.entity;

import com.google.gson.annotations.SerializedName;

import app.util.DateUtils;

import java.util.Arrays;
import java.util.List;

public class AnswerBean {

    @SerializedName("answerContent")
    private String content;
    @SerializedName("userAvatar")
    private String headPortrait;
    @SerializedName("answerTime")
    private String createTime;
    @SerializedName("acceptStatus")
    private int adoptionStatus;
    @SerializedName("countLike")
    private int amountOfThumb;
    @SerializedName("likeStatus")
    private int thumbStatus;
    @SerializedName("id")
    private String id;
    @SerializedName("userName")
    private String userNameInDetail;
    /**
     * Two different keys fill the two name fields, so whichever key a response lacks leaves its
     * field null.
     */
    @SerializedName("answerUserName")
    private String userNameInList;
    /**
     * Without an annotation, Gson reads this from the key imagePath.
     */
    private String imagePath;

    public int getAdoptionStatus() {
        return adoptionStatus;
    }

    public void setAdoptionStatus(int adoptionStatus) {
        this.adoptionStatus = adoptionStatus;
    }

    public int getAmountOfThumb() {
        return amountOfThumb;
    }

    public void setAmountOfThumb(int amountOfThumb) {
        this.amountOfThumb = amountOfThumb;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return DateUtils.formatTime(createTime);
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getId() {
        return id;
    }

    /**
     * Splits the comma-joined path string, e.g. "a.jpg,b.jpg" gives two entries; an empty string
     * gives no entry, and a null imagePath throws.
     */
    public List<String> getImagePath() {
        return imagePath.isEmpty() ? Arrays.<String>asList() : Arrays.asList(imagePath.split(","));
    }

    public int getThumbStatus() {
        return thumbStatus;
    }

    public void setThumbStatus(int thumbStatus) {
        this.thumbStatus = thumbStatus;
    }

    public String getUserNameInDetail() {
        return userNameInDetail;
    }

    public String getUserNameInList() {
        return userNameInList;
    }
}
