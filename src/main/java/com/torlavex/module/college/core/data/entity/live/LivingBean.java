/*
 * Gson-mapped session on air. LiveBean.clone copies its id, title, teacher name, section title and
 * start time into a living-type LiveBean; the cover and the counts are left behind.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

public class LivingBean
{
    @SerializedName(value = "teaser_id")
    private String id;

    @SerializedName(value = "course_title")
    private String title;

    @SerializedName(value = "teacher_name")
    private String teacherName;

    /**
     * No annotation, so Gson reads it under its own field name, unlike the other keys here.
     */
    private String teacherHeadPortrait;

    @SerializedName(value = "section_title")
    private String desc;


    @SerializedName(value = "course_poster")
    private String coverUrl;

    /**
     * Filled from count_sale, like totalSection from count_section; an absent key leaves 0.
     */
    @SerializedName(value = "count_sale")
    private int totalPay;

    @SerializedName(value = "count_section")
    private int totalSection;

    /**
     * LiveBean.getConvertBeginTime subtracts this from the current time to show elapsed hours and
     * minutes.
     */
    @SerializedName(value = "start_time")
    private String beginTime;

    public String getId()
    {
        return id;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public String getCoverUrl()
    {
        return coverUrl;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getTeacherHeadPortrait()
    {
        return teacherHeadPortrait;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTitle()
    {
        return title;
    }

    public int getTotalPay()
    {
        return totalPay;
    }

    public int getTotalSection()
    {
        return totalSection;
    }
}
