/*
 * Holds the full detail of one course as Gson reads it, with setters so screens can fill or adjust
 * it, and builds a share link. getShareUrl prefers a link made from the cached tenant website and
 * the cached user's invitation code. It returns the server's share_url only when either cache
 * gives null. have_status comes in as an int that getIsBuy turns into a boolean, while getIsLatest
 * and getIssueStatus return raw codes.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.base.BaseApp;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.entity.TenantInfoBean;
import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.entity.UserCache;

import java.util.List;

public class CourseDetailsBean {

    @SerializedName("course_id")
    private String id;
    @SerializedName("course_title")
    private String title;
    @SerializedName("course_summary")
    private String summary;
    @SerializedName("count_sale")
    private int totalBoughtPeople;
    @SerializedName("course_description")
    private String desc;
    @SerializedName("course_poster")
    private String coverUrl;
    /**
     * Teacher ids from course_teacher as one string, held apart from the parsed teacher_list and
     * not derived from it.
     */
    @SerializedName("course_teacher")
    private String teacherIds;
    @SerializedName("teacher_list")
    private List<TeacherBean> teacherList;
    @SerializedName("count_section")
    private int sectionCount;
    @SerializedName("price_new")
    private double price;
    @SerializedName("price_old")
    private double oldPrice;
    /**
     * No SerializedName, so Gson fills it from a key named duration; it has no setter.
     */
    private int duration;
    @SerializedName("have_status")
    private int isBuy;
    /**
     * Raw section_audition value, read and written unchanged through getAudition and setAudition.
     */
    @SerializedName("section_audition")
    private int audition;
    /**
     * Like duration, the JSON key is the field name attachment_path itself.
     */
    private String attachment_path;
    @SerializedName("course_newst")
    private int isLatest;
    /**
     * The share_url from the server, which getShareUrl returns only when the tenant or user cache
     * is empty; otherwise it builds its own link.
     */
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("issue_status")
    private int issueStatus;

    public String getAttachment_path() {
        return attachment_path;
    }
    public int getAudition() {
        return audition;
    }
    public String getCoverUrl() {
        return coverUrl;
    }
    public String getDesc() {
        return desc;
    }
    public int getDuration() {
        return duration;
    }
    public String getId() {
        return id;
    }
    public boolean getIsBuy() {
        // True only when have_status is 1; setIsBuy stores the int as given, so e.g. setIsBuy(2)
        // makes this false.
        return isBuy == 1;
    }
    public int getIsLatest() {
        return isLatest;
    }
    public int getIssueStatus() {
        return issueStatus;
    }
    public double getOldPrice() {
        return oldPrice;
    }
    public double getPrice() {
        return price;
    }
    public int getSectionCount() {
        return sectionCount;
    }
    public String getShareUrl() {
        TenantInfoBean tenantInfoBean = TenantInfoBean.getCacheData();
        UserBean userBean = UserCache.getInstance(BaseApp.getAppContext()).getUserCache();
        // If either cache returns null the link cannot be built, so the server's share_url is
        // returned, which may itself be null.
        if (tenantInfoBean == null || userBean == null) {
            return shareUrl;
        }
        // e.g. website W, id 12 and invitation code AB give
        // W/h5/pages/details/course?courseId=12&invitation_code=AB; shareUrl is ignored on this
        // path.
        return String.format("%s/h5/pages/details/course?courseId=%s&invitation_code=%s",
                tenantInfoBean.getWebSite(), id, userBean.getInvitationCode());
    }
    public String getSummary() {
        return summary;
    }
    public String getTeacherIds() {
        return teacherIds;
    }
    public List<TeacherBean> getTeacherList() {
        return teacherList;
    }
    public String getTitle() {
        return title;
    }
    public int getTotalBoughtPeople() {
        return totalBoughtPeople;
    }

    public void setAttachment_path(String attachment_path) {
        this.attachment_path = attachment_path;
    }
    public void setAudition(int audition) {
        this.audition = audition;
    }
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }
    public void setIsLatest(int isLatest) {
        this.isLatest = isLatest;
    }
    public void setPrice(double price) {
        this.price = price;
    }
    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }
    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setTeacherList(List<TeacherBean> teacherList) {
        this.teacherList = teacherList;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTotalBoughtPeople(int totalBoughtPeople) {
        this.totalBoughtPeople = totalBoughtPeople;
    }

}
