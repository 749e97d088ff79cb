/*
 * Provides six fixed tabs for one user's records. Each page is a fragment created for the user id
 * passed in, and tab titles come from the same list. The order of titles must match the position
 * checks in getItem.
 */
package com.torlavex.module.me.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.me.fragment.BoughtCourseFragment;
import com.torlavex.module.me.fragment.CommissionFragment;
import com.torlavex.module.me.fragment.MyBundleFragment;
import com.torlavex.module.me.fragment.MyExamFragment;
import com.torlavex.module.me.fragment.ScoreFragment;

import app.route.Router;

import java.util.ArrayList;
import java.util.List;

public class InvitedUserPagerAdapter extends FragmentPagerAdapter {
    /**
     * Passed to every page factory in getItem.
     */
    private String userId;
    private List<String> titles;

    public InvitedUserPagerAdapter(@NonNull FragmentManager fm, String userId) {
        super(fm);
        this.userId = userId;
        titles = new ArrayList<>();
        titles.add("课程");
        titles.add("套餐");
        titles.add("题库");
        titles.add("订单");
        titles.add("佣金");
        titles.add("积分");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 3 is built through the router's share service instead of a local fragment
        // class. A position past 5 gets a plain empty Fragment.
        return position == 0 ? BoughtCourseFragment.newSubjectInstance(userId) :
               position == 1 ? MyBundleFragment.newInstance(userId) :
               position == 2 ? MyExamFragment.newInstance(userId) :
               position == 3 ? Router.getInstance().getShareService().createShareFragment(userId) :
               position == 4 ? CommissionFragment.newInstance(userId) :
               position == 5 ? ScoreFragment.newInstance(userId) : new Fragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The pager asks only for positions from 0 to count minus 1, so indexing titles directly
        // stays in range.
        return titles.get(position);
    }
}
