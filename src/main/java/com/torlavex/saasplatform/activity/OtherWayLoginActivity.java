/*
 * Hosts the alternative sign-in screens as pages in a ViewPager linked to a TabLayout. The boolean
 * "params" extra set by start() decides whether the tabs are visible, and the same flag goes to
 * OtherWayLoginPagerAdapter, which builds the pages. The back icon closes the screen.
 */
package com.torlavex.saasplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlavex.saasplatform.R;
import com.torlavex.saasplatform.adapter.OtherWayLoginPagerAdapter;

public class OtherWayLoginActivity extends BaseLoginActivity implements View.OnClickListener {

    public static void start(Context context, boolean isShowTab) {
        Intent intent = new Intent(context, OtherWayLoginActivity.class);
        intent.putExtra("params", isShowTab);
        context.startActivity(intent);
    }

    private ImageView backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_other_way_login;
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.img_back);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_content);

        backButton.setOnClickListener(this);
        // Linking here means the tabs fill in from the adapter that initData sets later.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initData() {

        boolean isShowTabs = getIntent().getBooleanExtra("params", false);
        if(!isShowTabs) {
            // INVISIBLE hides the tabs but keeps their space in the layout.
            tabLayout.setVisibility(View.INVISIBLE);
        }

        OtherWayLoginPagerAdapter adapter = new OtherWayLoginPagerAdapter(getSupportFragmentManager(), isShowTabs);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

}
