/*
 * Shows the user's orders as swipeable pages under a tab bar, with a titled header whose back
 * button closes the screen; the pages come from OrderPagerAdapter through the support fragment
 * manager.
 */
package com.torlavex.library.payment.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.OrderPagerAdapter;

/**
 * 订单列表页面
 */
public class OrderListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_order_list;
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.vp_content);
        // Keeps up to three pages on each side of the visible one alive, so switching between
        // nearby tabs reuses pages instead of rebuilding them.
        viewPager.setOffscreenPageLimit(3);
        headerLayout.setTitle("订单");
        headerLayout.setOnBackClickListener(view -> onBackClick(view));
        viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager()));
        // Builds the tabs from the adapter's pages and keeps the tab selection and the swiped page
        // in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override public void initData() {
    }

    @Override public void initListener() {

    }

    private void onBackClick(View view) {
        finish();
    }
}
