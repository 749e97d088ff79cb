/*
 * Shows all live sessions: a banner pager of live items with a circular indicator at the top, and
 * below it a two-page pager switched by a radio group between today's list and the calendar.
 * initListener creates the ViewModel and observes the live list, which fills the banner or hides
 * it when the list is empty. initData then loads that list, and first checks the subscription when
 * the activity was opened with EXTRA_ID.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.banner.LoveCircularIndicator;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.ViewPagerNotSlide;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.LiveTopBannerPagerAdapter;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.fragment.LiveCalendarFragment;
import com.torlavex.module.college.fragment.TodayLiveListFragment;
import com.torlavex.module.college.viewmodel.LiveListViewModel;

import java.util.List;

import app.util.ResourceUtils;

import app.log.Logger;

/**
 * 直播列表
 */
public class LiveListActivity extends BaseActivity {

    /**
     * Intent key for an id. When it is present, initData logs a notification entry and checks the
     * subscription for that id.
     */
    public static final String EXTRA_ID = "extra_id";

    /**
     * Starts the activity without EXTRA_ID, so no subscription check is made.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LiveListActivity.class);
        context.startActivity(intent);
    }

    private HeaderLayout header;
    private TextView emptyHintText;
    private ViewPager bannerPager;
    private LoveCircularIndicator bannerIndicator;
    private ViewPagerNotSlide contentPager;
    private LiveTopBannerPagerAdapter bannerAdapter;
    private ViewGroup bannerContainer;

    private LiveListViewModel viewModel;

    private void closeOnBack(View v) {
        finish();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ID)) {
            Logger.log("============直播通知进入================");
            viewModel.checkSubscription(intent.getStringExtra(EXTRA_ID));
        }
        viewModel.loadLiveList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_live_list;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(LiveListViewModel.class);
        viewModel.getLiveList().observe(this, new SimpleObserver<List<LiveBean>>() {

            @Override
            public void showError(int errCode, String errMsg) {
                super.showError(errCode, errMsg);
                // On error only the no-data hint is shown, and the banner is left as it was.
                emptyHintText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<LiveBean> list) {
                super.onSuccess(list);
                // An empty list hides the whole banner container, while a non-empty one hands all
                // items to the banner adapter.
                if (list.isEmpty()) {
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    bannerAdapter.setItems(list);
                }
            }
        });
        // The subscription result gets no handling beyond what SimpleObserver does with this
        // activity.
        viewModel.getSubscribeState().observe(this, new SimpleObserver<Boolean>(this) {
            @Override
            public void onSuccess(Boolean value) {
                super.onSuccess(value);
            }
        });
    }

    /**
     * The radio tabs drive the content pager. radio_tab_list selects page 0 titled 直播列表, and any
     * other checked id selects page 1 titled 直播日历.
     */
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.radio_tab_list) {
                contentPager.setCurrentItem(0);
                header.setTitle("直播列表");
            } else {
                contentPager.setCurrentItem(1);
                header.setTitle("直播日历");
            }
        }
    };

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        emptyHintText = findViewById(R.id.tv_hint_no_live_data);
        bannerPager = findViewById(R.id.vp_banner_of_info);
        bannerIndicator = findViewById(R.id.view_indicator);
        RadioGroup tabRadio = findViewById(R.id.container_radio_tab);
        contentPager = findViewById(R.id.vp_content);
        bannerContainer = findViewById(R.id.container_live_banner);
        // Initial title, replaced as soon as a tab is checked.
        header.setTitle("全部直播");
        header.setOnBackClickListener(view -> closeOnBack(view));
        tabRadio.setOnCheckedChangeListener(tabCheckListener);
        // Clips the radio group to a rounded rectangle the size of the view, with a dp_4 corner
        // radius.
        tabRadio.setClipToOutline(true);
        tabRadio.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimensionPixelOffset(R.dimen.dp_4));
            }
        });
        bannerAdapter = new LiveTopBannerPagerAdapter(getSupportFragmentManager());
        bannerPager.setAdapter(bannerAdapter);
        // Fixed two pages: position 0 is today's live list and position 1 the calendar. This order
        // must match the indices used in tabCheckListener.
        contentPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? TodayLiveListFragment.newFalseStatusFragment() : LiveCalendarFragment.newReplayInstance();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // The indicator follows the banner pager and is given colorPrimary and color_summary as
        // its two colors.
        bannerIndicator.bindViewPager(bannerPager);
        bannerIndicator.setColors(ResourceUtils.getColor(this, R.color.colorPrimary), ResourceUtils.getColor(this, R.color.color_summary));
    }
}
