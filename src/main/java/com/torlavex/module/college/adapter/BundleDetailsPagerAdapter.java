/*
 * Supplies the two pages of a bundle detail screen from one BundleDetailsBean. Page 0 renders the
 * bundle description in a WebIntroduceFragment, and page 1 lists the contents through
 * BundleContentFragment, using the bundle id and content amount.
 */
package com.torlavex.module.college.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.module.college.core.data.entity.BundleDetailsBean;
import com.torlavex.module.college.fragment.BundleContentFragment;
import com.torlavex.module.college.fragment.WebIntroduceFragment;

public class BundleDetailsPagerAdapter extends FragmentPagerAdapter {

    private BundleDetailsBean bundle;

    public BundleDetailsPagerAdapter(@NonNull FragmentManager fm, BundleDetailsBean bundle) {
        super(fm);
        this.bundle = bundle;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            WebIntroduceFragment tmpFragment = WebIntroduceFragment.newInstance(bundle.getDesc(), true);
            tmpFragment.setScrollable2(true);
            fragment = tmpFragment;

        } else if (position == 1) {
            fragment = BundleContentFragment.newInstance(bundle.getId(), bundle.getAmountContent());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with getItem, which builds pages only for positions 0 and 1.
        return 2;
    }
}
