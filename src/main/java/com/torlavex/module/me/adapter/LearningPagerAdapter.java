/*
 * Provides the learning tabs, three or four depending on whether the live schedule tab is hidden.
 * Each page is chosen by its title text rather than by position.
 */
package com.torlavex.module.me.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.me.fragment.BoughtCourseFragment;
import com.torlavex.module.me.fragment.MyBundleFragment;
import com.torlavex.module.me.fragment.MyExamFragment;

import app.route.Router;

import java.util.ArrayList;
import java.util.List;

public class LearningPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    /**
     * When isHide is true, the live schedule tab is dropped, which moves the question bank tab
     * from position 3 to position 2.
     */
    public LearningPagerAdapter(@NonNull FragmentManager fm,boolean isHide) {
        super(fm);
        titles = new ArrayList<>();
        titles.add("课程");
        titles.add("套餐");
        if (!isHide){
            titles.add("直播课表");
        }
        titles.add("题库");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Matching by title keeps pages correct when a tab is left out; a title that matches none
        // of the four yields null.
        String title = titles.get(position);
        return title.equals("课程") ? BoughtCourseFragment.newAllInstance() :
                title.equals("套餐") ? new MyBundleFragment() :
                        title.equals("直播课表") ? Router.getInstance().getUserService().createProfileFragment() :
                                title.equals("题库") ? new MyExamFragment() :
                                        null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
