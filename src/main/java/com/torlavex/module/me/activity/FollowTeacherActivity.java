/*
 * Hosts FollowTeacherFragment under a header with a title and a back button. initView finds the
 * views, wires back to finish and places the fragment into the content container.
 */
package com.torlavex.module.me.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.fragment.FollowTeacherFragment;

/**
 * 类描述：我关注的老师
 */
public class FollowTeacherActivity extends BaseActivity {
    private HeaderLayout header;
    private FrameLayout contentContainer;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_follow_teacher;
    }

    @Override
    public void initView() {
        initViews();
        header.setOnBackClickListener(this::onBackClicked);
        header.setTitle("我的关注");

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the container. The tag is the fragment's
        // simple class name, so it can be found later with findFragmentByTag.
        ft.replace(R.id.container_content_info, new FollowTeacherFragment(), FollowTeacherFragment.class.getSimpleName());
        ft.commit();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        header = findViewById(R.id.container_header);
        contentContainer = findViewById(R.id.container_content_info);
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
