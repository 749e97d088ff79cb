/*
 * Supplies the pages of a fragment pager that has a single tab. The title list sets the page
 * count, so getCount returns 1.
 */
package com.torlavex.module.activities.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.activities.fragment.InviteUserFragment;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles = new ArrayList<>();

    public ActivitiesPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        titles.add("邀新");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Ignores position and returns a new InviteUserFragment, so any other titles added to the
        // list would all show the same kind of page.
        return new InviteUserFragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
