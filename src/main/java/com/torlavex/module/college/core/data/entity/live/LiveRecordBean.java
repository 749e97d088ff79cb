/*
 * Gson-mapped recorded session. LiveBean.clone converts it to a record-type LiveBean and turns the
 * duration into minutes.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

public class LiveRecordBean
{
    @SerializedName(value = "start_time")
    private String beginTime;

    /**
     * Gson reads this under the field's own name. The value is in seconds, since clone divides it
     * by 60, so 3600 gives 60 minutes.
     */
    private int duration;

    @SerializedName(value = "teaser_summary")
    private String desc;

    @SerializedName(value = "teacher_name")
    private String teacherName;
    
    /**
     * Becomes LiveBean.id through clone. getConvertBeginTime later prints the date from beginTime
     * beside the converted duration.
     */
    @SerializedName(value = "teaser_id")
    private String id;

    @SerializedName(value = "teaser_title")
    private String title;

    public String getBeginTime()
    {
        return beginTime;
    }

    public String getDesc()
    {
        return desc;
    }

    public int getDuration()
    {
        return duration;
    }

    public String getId()
    {
        return id;
    }

    public String getTeacherName()
    {
        return teacherName;
    }

    public String getTitle()
    {
        return title;
    }
}
