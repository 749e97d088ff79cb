/*
 * Builds the pages of a bind step, and every page fragment receives the openId and unionId given
 * to the constructor. The titles list holds one or two entries, depending on showEmail, and it
 * sets both the page count and the tab labels. Position 0 yields a BindPhoneFragment, and any
 * later position yields a BindEmailFragment.
 */
package com.torlavex.saasplatform.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.saasplatform.fragment.BindEmailFragment;
import com.torlavex.saasplatform.fragment.BindPhoneFragment;

import java.util.ArrayList;
import java.util.List;

public class WechatRegisterPagerAdapter extends FragmentPagerAdapter {

    private final List<String> titles = new ArrayList<>(2);
    /**
     * Kept on the adapter because getItem builds fresh fragments from these values each time the
     * pager asks for a page.
     */
    private final String openId;
    private final String unionId;

    public WechatRegisterPagerAdapter(@NonNull FragmentManager fm, String openId, String unionId, boolean showEmail) {
        super(fm);
        titles.add("手机号");
        if (showEmail) {
            titles.add("邮箱");
        }
        this.openId = openId;
        this.unionId = unionId;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return BindPhoneFragment.newInstance(openId, unionId);
        } else {
            return BindEmailFragment.newInstance(openId, unionId);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
