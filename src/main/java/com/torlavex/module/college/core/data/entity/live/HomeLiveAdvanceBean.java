/*
 * Gson-mapped record of an upcoming live course for the home screen.
 * LiveBean.clone(HomeLiveAdvanceBean) turns it into an advance-type LiveBean, using time as the
 * begin time and summary as the description.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

public class HomeLiveAdvanceBean
{
    @SerializedName(value = "course_id")
    private String courseId;

    @SerializedName(value = "course_title")
    private String title;

    @SerializedName(value = "teaser_title")
    private String summary;

    @SerializedName(value = "teacher_name")
    private String teacherName;

    /**
     * Copied into LiveBean.beginTime, which getConvertBeginTime parses with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    @SerializedName(value = "teaser_time")
    private String time;


    public String getCourseId()
    {
        return courseId;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTime()
    {
        return time;
    }

    public String getTitle()
    {
        return title;
    }
}
