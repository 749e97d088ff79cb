package com.torlavex.module.community.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.community.fragment.MyInterlocutorFragment;

/**
 * Two-page pager. Page 0 gets the type-zero MyInterlocutorFragment, and every other position gets
 * the type-one fragment.
 */
public class MyInterlocutorPageAdapter extends FragmentPagerAdapter {

    public MyInterlocutorPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return position == 0 ? MyInterlocutorFragment.newTypeZeroFragment() : MyInterlocutorFragment.newTypeOneFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
