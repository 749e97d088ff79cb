/*
 * Shows a full-screen, swipeable gallery of images whose URLs arrive as a string list in the
 * launching intent. Either start method puts the list, and optionally a start index, into the
 * intent. initData then builds a pager with one PreviewItemFragment per URL and jumps to that
 * index.
 */
package com.torlavex.module.community.activity;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.module.community.R;
import com.torlavex.module.community.fragment.PreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<String> imageUrls;


    /**
     * No position extra is set here, so initData falls back to the first image.
     */
    public static void start(Context ctx, ArrayList<String> data) {
        Intent intent = new Intent(ctx, PreviewActivity.class);
        intent.putStringArrayListExtra("list", data);
        ctx.startActivity(intent);
    }

    public static void startAtPosition(Context ctx, List<String> data, int position) {
        Intent intent = new Intent(ctx, PreviewActivity.class);
        // putStringArrayListExtra needs an ArrayList, so any List is copied into one.
        intent.putStringArrayListExtra("list", new ArrayList<>(data));
        intent.putExtra("position", position);
        ctx.startActivity(intent);
    }

    @Override
    public void initData() {
        imageUrls = getIntent().getStringArrayListExtra("list");
        // With this behavior, only the visible page's fragment reaches the resumed state, and
        // neighbouring pages stay only started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                // Needs the "list" extra, which both start methods set.
                return imageUrls.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return PreviewItemFragment.newInstance(imageUrls.get(position));
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // Passing false jumps straight to the page without the smooth-scroll animation.
        viewPager.setCurrentItem(position, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_preview;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_content);
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();

        // Light status-bar icons over black bars suit the dark image background.
        immersionBar.statusBarDarkFont(false, 0.4f)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .barColor(R.color.black)
                .init();
    }
}
