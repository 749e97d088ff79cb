/*
 * Supplies the five pages of a FragmentPagerAdapter, each built by a service taken from the Router
 * singleton, and remembers whichever page the pager last made primary. The four services are
 * fetched once for each adapter instance, when its fields are initialised. getItem maps a position
 * to one factory call, and the fourth service builds both position 3 and position 4.
 * setPrimaryItem records the page the pager reports, and getCurrentFragment hands it to callers.
 */
package com.torlavex.saasplatform.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.route.Router;
import app.route.api.AppService;
import app.route.api.MainService;
import app.route.api.NavService;
import app.route.api.UserService;

public class MainPageAdapter extends FragmentPagerAdapter {
    private UserService homeTab
            = Router.getInstance().getUserService();
    private AppService thirdTab
    = Router.getInstance().getAppService();
    private MainService fourthTab
            = Router.getInstance().getMainService();
    private NavService secondTab
            = Router.getInstance().getNavService();

    /**
     * Null until the pager first calls setPrimaryItem, so callers of getCurrentFragment must allow
     * for null before the first page settles.
     */
    private Fragment currentFragment;

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public MainPageAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // This plain Fragment is returned only for a position outside 0 to 4, which getCount keeps
        // the pager from requesting.
        Fragment frag = new Fragment();
        if (position == 0) {
            frag = homeTab.createLoginFragment();
        } else if (position == 1) {
            frag = secondTab.createHomeFragment();
        } else if (position == 2) {
            frag = thirdTab.createFragment();
        } else if (position == 3) {
            frag = fourthTab.createMainFragment();
        } else if (position == 4) {
            frag = fourthTab.createMineFragment();
        }

        return frag;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because every object the pager passes here came from getItem, which
        // returns Fragment.
        currentFragment = (Fragment) object;
    }
}
