/*
 * Pages a replaceable list of LiveBean entries into LiveTopBannerFragment instances. setItems
 * bumps a generation counter before notifying. POSITION_NONE makes the pager drop every existing
 * page, and the generation in getItemId gives rebuilt pages new ids so fragments from the old list
 * are not reused.
 */
package com.torlavex.module.college.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.fragment.LiveTopBannerFragment;

import java.util.ArrayList;
import java.util.List;

public class LiveTopBannerPagerAdapter extends FragmentPagerAdapter {

    private List<LiveBean> items;
    private int generation;

    public LiveTopBannerPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
        this.items = new ArrayList<>();
    }

    public void setItems(List<LiveBean> newData) {
        this.items.clear();
        // newData must be non-null, since addAll throws on null. The entries are copied, not the
        // list itself.
        this.items.addAll(newData);
        generation++;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // The generation fills the high 32 bits and the position the low bits; for example,
        // generation 1 with position 2 gives 4294967298.
        return ((long) generation << 32) | position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return LiveTopBannerFragment.newInstance(items.get(position));
    }
}
