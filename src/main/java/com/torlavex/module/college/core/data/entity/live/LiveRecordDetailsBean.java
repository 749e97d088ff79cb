/*
 * Gson-mapped details of a recorded live session: teacher profile, cover, source and edited video
 * addresses with an edited title, logo positions, a follow flag, and a list of records. Getters
 * return every field as stored, except getIsFollow, which turns the integer into a boolean.
 * Setters let callers fill or replace fields after parsing. This includes liveBeans, which has no
 * serialized key.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRecordDetailsBean
{
    @SerializedName(value = "teacher_name")
    private String teacherName;

    @SerializedName(value = "teaser_poster")
    private String coverUrl;

    @SerializedName(value = "edit_title")
    private String editTitle;

    @SerializedName(value = "source_video")
    private String sourceVideoUrl;

    @SerializedName(value = "teacher_summary")
    private String teacherDesc;

    /**
     * Unannotated, so Gson reads it under its own field name, unlike the other teacher fields.
     */
    private String teacherTitle;

    /**
     * Kept as raw ints; an absent key leaves 0.
     */
    @SerializedName(value = "logo_position_before")
    private int logoPositionBefore;

    @SerializedName(value = "teacher_photo")
    private String teacherHeaPortrait;

    @SerializedName(value = "teacher_id")
    private String teacherId;

    @SerializedName(value = "edit_video")
    private String editVideoUrl;

    @SerializedName(value = "record_title")
    private String title;

    @SerializedName(value = "teacher_tag")
    private String teacherTag;

    @SerializedName(value = "room_id")
    private String roomId;

    @SerializedName(value = "logo_position_after")
    private int logoPositionAfter;

    /**
     * Stored as an int; only the value 1 counts as followed in getIsFollow.
     */
    @SerializedName(value = "is_follow")
    private int isFollow;

    /**
     * No annotation, so Gson looks for a key with this field's own name; otherwise it stays null
     * until setLiveBeans is called.
     */
    private List<LiveBean> liveBeans;

    /**
     * Raw record entries. Each can become a record-type LiveBean through LiveBean.clone, which
     * converts seconds to minutes.
     */
    @SerializedName(value = "record_list")
    private List<LiveRecordBean> liveRecordBeans;

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getEditTitle()
    {
        return editTitle;
    }

    public String getEditVideoUrl()
    {
        return editVideoUrl;
    }

    /**
     * Returns true only for 1, so 0, an absent key or any other value (2, for example) reads as
     * not followed.
     */
    public boolean getIsFollow()
    {
        return isFollow == 1;
    }

    public List<LiveBean> getLiveBeans()
    {
        return liveBeans;
    }

    public List<LiveRecordBean> getLiveRecordBeans()
    {
        return liveRecordBeans;
    }

    public int getLogoPositionAfter()
    {
        return logoPositionAfter;
    }

    public int getLogoPositionBefore()
    {
        return logoPositionBefore;
    }

    public String getRoomId()
    {
        return roomId;
    }

    public String getSourceVideoUrl()
    {
        return sourceVideoUrl;
    }

    public String getTeacherDesc()
    {
        return teacherDesc;
    }

    public String getTeacherHeaPortrait()
    {
        return teacherHeaPortrait;
    }

    public String getTeacherId()
    {
        return teacherId;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTeacherTag()
    {
        return teacherTag;
    }

    public String getTeacherTitle()
    {
        return teacherTitle;
    }

    public String getTitle()
    {
        return title;
    }

    public void setCoverUrl(String coverUrl)
    {
        this.coverUrl = coverUrl;
    }

    public void setEditTitle(String editTitle)
    {
        this.editTitle = editTitle;
    }

    public void setEditVideoUrl(String editVideoUrl)
    {
        this.editVideoUrl = editVideoUrl;
    }

    /**
     * Takes the raw int, so callers must pass 1 for getIsFollow to report true.
     */
    public void setIsFollow(int isFollow)
    {
        this.isFollow = isFollow;
    }

    public void setLiveBeans(List<LiveBean> liveBeans)
    {
        this.liveBeans = liveBeans;
    }

    public void setLiveRecordBeans(List<LiveRecordBean> liveRecordBeans)
    {
        this.liveRecordBeans = liveRecordBeans;
    }

    public void setLogoPositionAfter(int logoPositionAfter)
    {
        this.logoPositionAfter = logoPositionAfter;
    }

    public void setLogoPositionBefore(int logoPositionBefore)
    {
        this.logoPositionBefore = logoPositionBefore;
    }

    public void setRoomId(String roomId)
    {
        this.roomId = roomId;
    }

    public void setSourceVideoUrl(String sourceVideoUrl)
    {
        this.sourceVideoUrl = sourceVideoUrl;
    }

    public void setTeacherDesc(String teacherDesc)
    {
        this.teacherDesc = teacherDesc;
    }

    public void setTeacherHeaPortrait(String teacherHeaPortrait)
    {
        this.teacherHeaPortrait = teacherHeaPortrait;
    }

    public void setTeacherId(String teacherId)
    {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName)
    {
        this.teacherName = teacherName;
    }

    public void setTeacherTag(String teacherTag)
    {
        this.teacherTag = teacherTag;
    }

    public void setTeacherTitle(String teacherTitle)
    {
        this.teacherTitle = teacherTitle;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
