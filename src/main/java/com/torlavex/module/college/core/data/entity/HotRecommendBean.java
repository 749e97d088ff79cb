/*
 * Carries the recommended courses and bundles, which Gson fills from keys named courseList and
 * packageList.
 */
package com.torlavex.module.college.core.data.entity;

import java.util.List;

public class HotRecommendBean {

    private List<CourseBean> courseList;
    private List<BundleBean> packageList;

    public List<CourseBean> getCourseList() {
        return courseList;
    }
    public List<BundleBean> getPackageList() {
        return packageList;
    }
}
