/*
 * Supplies a four-tab pager of order lists titled all, pending payment, paid and cancelled. Each
 * page is created by OrderListFragment.newInstanceByType, with the tab's index passed as the type.
 */
package com.torlavex.library.payment.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.library.payment.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * getCount and getPageTitle both read this list, so its order fixes which index each titled
     * tab passes as the type.
     */
    private List<String> titles = new ArrayList<>();

    public OrderPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        titles.add("全部");
        titles.add("待付款");
        titles.add("已付款");
        titles.add("已取消");
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The position goes through unchanged, e.g. the pending-payment tab at index 1 asks for
        // type 1.
        return OrderListFragment.newInstanceByType(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
