/*
 * Gson-mapped upcoming live session. LiveBean.clone copies its fields into an advance-type
 * LiveBean, and course_id becomes that bean's id.
 */
package com.torlavex.module.college.core.data.entity.live;

import com.google.gson.annotations.SerializedName;

public class LiveAdvanceBean {
    /**
     * Parsed later as yyyy-MM-dd HH:mm:ss by LiveBean.getConvertBeginTime to build the countdown.
     */
    @SerializedName(value = "start_time")
    private String beginTime;

    @SerializedName(value = "course_id")
    private String courseId;

    @SerializedName(value = "course_title")
    private String title;


    @SerializedName(value = "teacher_name")
    private String teacherName;


    /**
     * The section title serves as the description once copied into LiveBean.
     */
    @SerializedName(value = "section_title")
    private String desc;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDesc() {
        return desc;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTitle() {
        return title;
    }
}
