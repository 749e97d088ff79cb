/*
 * Gson-mapped, read-only details of a live session and its teacher. The id, title and summary come
 * from the teaser keys, and the teacher fields from the teacher keys. There are no setters, so
 * values come only from parsing.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

public class LivingDetailsBean
{
    @SerializedName(value = "teacher_name")
    private String teacherName;

    /**
     * The teacher picture comes from teacher_poster, while LiveRecordDetailsBean reads
     * teacher_photo for the same role.
     */
    @SerializedName(value = "teacher_poster")
    private String teacherHeadPortrait;

    @SerializedName(value = "teacher_id")
    private String teacherId;

    @SerializedName(value = "teaser_title")
    private String title;

    @SerializedName(value = "teaser_id")
    private String id;

    @SerializedName(value = "teaser_summary")
    private String summary;

    @SerializedName(value = "teacher_summary")
    private String teacherSummary;

    public String getId()
    {
        return id;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getTeacherHeadPortrait()
    {
        return teacherHeadPortrait;
    }

    public String getTeacherId()
    {
        return teacherId;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTeacherSummary()
    {
        return teacherSummary;
    }

    public String getTitle()
    {
        return title;
    }
}
