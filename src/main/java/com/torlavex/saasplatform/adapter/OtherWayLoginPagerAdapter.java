/*
 * Builds a login pager from one or two titles: the first title is always present and the second is
 * added only when showEmail is true. The titles list sets both the page count and the tab labels.
 * getItem returns a new LoginPhoneFragment at position 0 and a new LoginEmailFragment at any other
 * position.
 */
package com.torlavex.saasplatform.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.saasplatform.fragment.LoginEmailFragment;
import com.torlavex.saasplatform.fragment.LoginPhoneFragment;

import java.util.ArrayList;
import java.util.List;

public class OtherWayLoginPagerAdapter extends FragmentPagerAdapter {
    private final List<String> titles = new ArrayList<>(2);
    public OtherWayLoginPagerAdapter(@NonNull FragmentManager fm,boolean showEmail) {
        super(fm);
        titles.add("手机号");
        if(showEmail){
            titles.add("邮箱");
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 1 exists only when showEmail was true, because getCount returns titles.size(),
        // which is 1 or 2.
        if (position == 0) {
            return new LoginPhoneFragment();
        } else {
            return  new LoginEmailFragment();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
