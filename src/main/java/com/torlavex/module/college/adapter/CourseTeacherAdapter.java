/*
 * Creates one CourseTeacherFragment per teacher in the given list, with the page count following
 * the list's size.
 */
package com.torlavex.module.college.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.module.college.fragment.CourseTeacherFragment;

import java.util.List;

public class CourseTeacherAdapter extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied, so changes to the caller's list change what getCount and
     * getItem see.
     */
    private List<TeacherBean> teachers;


    public CourseTeacherAdapter(@NonNull FragmentManager fm, List<TeacherBean> teachers) {
        // With this behavior only the current page's fragment is resumed, and the others are held
        // at STARTED.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.teachers = teachers;
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return CourseTeacherFragment.newInstanceWithTeacher(teachers.get(position));
    }
}
