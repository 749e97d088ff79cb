/*
 * Holds two pages under a rounded radio tab bar: page 0 is today's live list and page 1 is the
 * calendar in live mode. The tab listener moves the non-swiping pager, and the pager adapter is
 * set in loadData, after initView has found the pager.
 */
package com.torlavex.module.college.fragment;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.widget.ViewPagerNotSlide;
import com.torlavex.module.college.R;

/**
 * <pre>
 *  @memo        完整个人直播页面
 * </pre>
 */
public class MyOwnLiveFragment extends BaseFragment {

    private ViewPagerNotSlide viewPager;
    /**
     * Maps the checked tab to a page; any id other than radio_tab_list goes to page 1.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio_tab_list) {
                viewPager.setCurrentItem(0);
            } else {
                viewPager.setCurrentItem(1);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_my_own_live;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.vp_content);
        RadioGroup radioGroup = view.findViewById(R.id.container_radio_tab);
        radioGroup.setOnCheckedChangeListener(tabCheckListener);

        // Clipping to the outline rounds the tab bar's corners using the dp_4 radius given by the
        // outline provider below.
        radioGroup.setClipToOutline(true);
        radioGroup.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(
                        0, 0, view.getWidth(), view.getHeight(),
                        getResources().getDimensionPixelOffset(R.dimen.dp_4)
                );
            }
        });
    }

    @Override
    public void loadData() {
        // The child fragment manager keeps both pages nested inside this fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return TodayLiveListFragment.newTrueStatusFragment();
                }
                return LiveCalendarFragment.newLiveInstance();
            }

            @Override
            public int getCount() {
                // Two pages, matching the two branches of getItem and the two targets of the tab
                // listener.
                return 2;
            }
        });
    }
}
