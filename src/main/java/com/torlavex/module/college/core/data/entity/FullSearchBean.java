/*
 * Groups the results of one search across courses, teachers, news and live sessions, each as its
 * own page, as Gson reads them from the search_* keys.
 */
package com.torlavex.module.college.core.data.entity;

import com.google.gson.annotations.SerializedName;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.module.college.core.data.entity.live.LiveBean;

public class FullSearchBean {

    @SerializedName("search_course")
    private PageBean<CourseBean> coursePage;
    @SerializedName("search_teacher")
    private PageBean<TeacherBean> teacherPage;
    @SerializedName("search_news")
    private PageBean<TradeInfoBean> newsPage;
    /**
     * No SerializedName, so Gson reads it from a key named livePage and leaves it null when the
     * response lacks that key.
     */
    private PageBean<LiveBean> livePage;

    public PageBean<CourseBean> getCoursePage() {
        return coursePage;
    }
    public PageBean<LiveBean> getLivePage() {
        return livePage;
    }
    public PageBean<TeacherBean> getTeacherPage() {
        return teacherPage;
    }
    public PageBean<TradeInfoBean> getNewsPage() {
        return newsPage;
    }

}
