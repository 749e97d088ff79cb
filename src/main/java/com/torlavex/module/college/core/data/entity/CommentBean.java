/*
 * Holds one comment with its author, counts, like state and first replies as Gson reads them, and
 * lets the screen change it in place through setters. Like state goes in as a boolean through
 * setIsLike and comes out as the stored code through getIsLike. Payment status goes in as an int
 * and comes out as a boolean.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentBean {

    @SerializedName("comment_id")
    private String id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_avatar")
    private String userHeadPortrait;
    @SerializedName("comment_content")
    private String content;
    @SerializedName("count_like")
    private int likeTotal;
    @SerializedName("count_reply")
    private int replyTotal;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("like_status")
    private int isLike;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("section_id")
    private String sectionId;
    @SerializedName("payment_status")
    private int paymentStatus;
    /**
     * Replies sent under reply_list as a plain List; Gson leaves it null when the key is missing.
     */
    @SerializedName("reply_list")
    private List<ReplyBean> replyBeanPageBean;

    /**
     * Starts true on every instance, including those Gson builds, since the class has a
     * no-argument constructor; nothing in this class reads or changes it.
     */
    public boolean ableClickLike = true;

    public String getContent() {
        return content;
    }
    public String getCourseId() {
        return courseId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public String getId() {
        return id;
    }
    public int getIsLike() {
        return isLike;
    }
    public int getLikeTotal() {
        return likeTotal;
    }
    /**
     * True only for status 1; any other value, including the 0 left by a missing key, reads as
     * false.
     */
    public boolean getPaymentStatus() {
        return paymentStatus == 1;
    }
    public List<ReplyBean> getReplyBeanPageBean() {
        return replyBeanPageBean;
    }
    public int getReplyTotal() {
        return replyTotal;
    }
    public String getSectionId() {
        return sectionId;
    }
    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }
    public String getUserName() {
        return userName;
    }

    public void setContent(String content) {
        this.content = content;
    }
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public void setId(String id) {
        this.id = id;
    }
    // 1010 = liked, 2010 = like cancelled
    public void setIsLike(boolean isLike) {
        this.isLike = isLike ? 1010 : 2010;
    }
    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }
    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }
    public void setReplyTotal(int replyTotal) {
        this.replyTotal = replyTotal;
    }
    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }
    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Static nested class with a two-argument constructor, so a reply can be built in code as well
     * as parsed from user_name and reply_content.
     */
    public static class ReplyBean {
        @SerializedName("user_name")
        private String nickName;
        @SerializedName("reply_content")
        private String content;

        public ReplyBean(String nickName, String content) {
            this.nickName = nickName;
            this.content = content;
        }

        public String getContent() {
            return content;
        }
        public String getNickName() {
            return nickName;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

    }

}
