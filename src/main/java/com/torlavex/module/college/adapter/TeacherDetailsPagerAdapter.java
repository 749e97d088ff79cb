/*
 * Supplies the four pages of a teacher detail screen from one TeacherBean. They are a web
 * introduction of the teacher's description, the teacher's courses, the teacher's lives, and a web
 * fragment created by the Router's navigation service. The last three pages are keyed by the
 * teacher id.
 */
package com.torlavex.module.college.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.module.college.fragment.TeacherContentListFragment;
import com.torlavex.module.college.fragment.WebIntroduceFragment;

import app.route.Router;

public class TeacherDetailsPagerAdapter extends FragmentPagerAdapter {

    private TeacherBean teacher;

    public TeacherDetailsPagerAdapter(@NonNull FragmentManager fm, TeacherBean teacher) {
        super(fm);
        this.teacher = teacher;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            WebIntroduceFragment tmpFragment = WebIntroduceFragment.newInstance(teacher.getDesc(), true);
            tmpFragment.setScrollable2(true);
            fragment = tmpFragment;

        } else if (position == 1) {
            // newCourseFragment and newLiveFragment choose which kind of content list is shown for
            // the same teacher id.
            fragment = TeacherContentListFragment.newCourseFragment(teacher.getId());
        } else if (position == 2) {
            fragment = TeacherContentListFragment.newLiveFragment(teacher.getId());
        } else if (position == 3) {
            fragment = Router.getInstance().getNavService().createWebFragment(teacher.getId());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match getItem, which builds pages only for positions 0 to 3.
        return 4;
    }
}
