/*
 * Hosts a two-page pager for the user's own questions and answers, keeping the radio tabs and the
 * ViewPager in step both ways. A tab check moves the pager and a swipe checks the matching tab;
 * page 0 is questions and page 1 answers.
 */
package com.torlavex.module.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.adapter.MyInterlocutorPageAdapter;

/**
 * 我的问答页
 */
public class MyInterlocutorActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    private RadioGroup tabGroup;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_my_interlocutor;
    }

    @Override
    public void initView() {
        HeaderLayout header = findViewById(R.id.container_header);
        ImageView addQuestionImage = findViewById(R.id.header_img_add_question);
        tabGroup = findViewById(R.id.rg_tab_layout);
        viewPager = findViewById(R.id.vp_content);

        MyInterlocutorPageAdapter adapter = new MyInterlocutorPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        
        header.setTitle("我的问答");
        header.setOnBackClickListener(this::onBackClicked);
        addQuestionImage.setOnClickListener(this::onAddQuestionClicked);
        tabGroup.setOnCheckedChangeListener(this);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onAddQuestionClicked(View v) {
        openActivity(PublishQuestionActivity.class);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves the page unchanged.
        if (checkedId == R.id.rb_tab_my_answer) {
            viewPager.setCurrentItem(1);
        } else if (checkedId == R.id.rb_tab_my_question) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 checks the answers tab; check() then fires onCheckedChanged,
        // which asks for the page already showing.
        if (position == 0) {
            tabGroup.check(R.id.rb_tab_my_question);
        } else {
            tabGroup.check(R.id.rb_tab_my_answer);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
