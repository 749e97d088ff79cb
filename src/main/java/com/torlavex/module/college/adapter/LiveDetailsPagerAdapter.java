/*
 * Supplies the three tabs of a live detail screen: chat and member pages built by the Router's
 * fragment service from the live id, then an introduction page. tabTitles sets both the page count
 * and each tab's title, so its order must match the branches in getItem.
 */
package com.torlavex.module.college.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.college.fragment.LiveIntroduceFragment;

import app.route.Router;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailsPagerAdapter extends FragmentPagerAdapter {

    private String liveId;
    private List<String> tabTitles;

    public LiveDetailsPagerAdapter(@NonNull FragmentManager fm, String liveId) {
        super(fm);
        this.liveId = liveId;

        tabTitles = new ArrayList<>();
        tabTitles.add("聊天");
        tabTitles.add("成员");
        tabTitles.add("介绍");
    }

    @Override
    public int getCount() {
        return tabTitles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return Router.getInstance().getFragmentService().createFragmentByName(liveId);
        } else if (position == 1) {
            return Router.getInstance().getFragmentService().createTabFragment(liveId);
        } else {
            // Any position past 1 gets a new LiveIntroduceFragment, which receives no live id.
            return new LiveIntroduceFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position);
    }
}
