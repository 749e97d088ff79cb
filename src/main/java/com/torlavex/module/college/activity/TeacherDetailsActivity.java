/*
 * Shows one teacher's profile with a follow toggle and a four-tab pager. start passes the teacher
 * id as the "id" extra. initData reads that id, asks TeacherDetailsViewModel to load the teacher,
 * and builds the tab strip bound to the ViewPager. When the teacher arrives, the observer fills
 * the avatar, name and summary, installs a pager adapter built from that teacher and sets the
 * follow label. Tapping follow calls toggleFollow, and the follow LiveData result updates the
 * label and shows a toast. viewModel is created in initListener, which has to run before initData.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.TeacherDetailsPagerAdapter;
import com.torlavex.module.college.viewmodel.TeacherDetailsViewModel;

import app.util.ToastUtils;
import college.adapter.NavigationAdapter;

import java.util.List;

import app.util.ResourceUtils;

public class TeacherDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The key "id" must match the one initData reads with getStringExtra.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, TeacherDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private TeacherDetailsViewModel viewModel;
    private HeaderLayout header;
    private HttpImageView headerPortrait;
    private TextView nameView;
    private TextView summaryView;
    private LinearLayout followButton;
    private TextView followView;
    private HLCommonNavigation navigation;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_teacher_details;
    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        header.setTitle("老师详情");
        // Back clicks arrive in onClick and are recognised by the img_back id, not by comparing
        // against the header view.
        header.setOnBackClickListener(this);

        headerPortrait = findViewById(R.id.img_header_portrait);
        nameView = findViewById(R.id.tv_teacher_name);
        summaryView = findViewById(R.id.tv_teacher_summary);
        followView = findViewById(R.id.tv_follow);
        followButton = findViewById(R.id.btn_follow);
        // The method reference goes to the same onClick as the header, which tells the follow
        // button apart by view identity.
        followButton.setOnClickListener(this::onClick);
        navigation = findViewById(R.id.container_nav);
        viewPager = findViewById(R.id.vp_content);
        // With four tabs, a limit of 3 keeps every other page within range of the current one, so
        // no page is torn down while switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(TeacherDetailsViewModel.class);
        viewModel.getTeacherLiveData().observe(this, new SimpleObserver<TeacherBean>(this) {
            @Override
            public void onSuccess(TeacherBean teacherBean) {
                super.onSuccess(teacherBean);
                headerPortrait.loadAvatar(teacherBean.getHeadPortrait());
                nameView.setText(teacherBean.getName());
                summaryView.setText(teacherBean.getSummary());

                // A new adapter is built on each emission, so every reload of the teacher rebuilds
                // the pages from the fresh bean.
                TeacherDetailsPagerAdapter adapter = new TeacherDetailsPagerAdapter(getSupportFragmentManager(), teacherBean);
                viewPager.setAdapter(adapter);

                // The same two label texts are set here and by the follow observer, so the initial
                // state and the toggled state look the same.
                if (teacherBean.isFollow()) {
                    followView.setText("已关注");
                } else {
                    followView.setText("关注");
                }
            }
        });
        viewModel.getFollowLiveData().observe(this, new SimpleObserver<Boolean>(this) {
            @Override
            public void onSuccess(Boolean aBoolean) {
                super.onSuccess(aBoolean);
                // true means the teacher is now followed and false means unfollowed. The label
                // changes only when this result arrives, not when the button is tapped.
                if (aBoolean) {
                    ToastUtils.show("关注成功");
                    followView.setText("已关注");
                } else {
                    ToastUtils.show("取消成功");
                    followView.setText("关注");
                }
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without an intent there is no id to load, so the screen closes instead.
        if (null == intent) {
            finish();
            return;
        }

        // Null if the extra is absent; it is passed to loadTeacher as is.
        String id = intent.getStringExtra("id");
        viewModel.loadTeacher(id);

        int disableColor = ResourceUtils.getColor(this, R.color.color_title);
        int selectedColor = ResourceUtils.getColor(this, R.color.colorPrimary);
        // All four arrays line up with the four titles, so every tab uses disableColor when
        // unselected and selectedColor when selected.
        List<HLCommonNavigation.TabItem> items = new HLCommonNavigation.TabItem.Builder()
                .setIconResArray(new int[]{disableColor, disableColor, disableColor, disableColor})
                .setSelectedColorArray(new int[]{selectedColor, selectedColor, selectedColor, selectedColor})
                .setTitles(new String[]{"介绍", "课程", "直播", "看点"})
                .build();

        NavigationAdapter tabAdapter = new NavigationAdapter(items);
        navigation.setAdapter(tabAdapter);
        navigation.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        // The header back view is not held in a field, so it is matched by id, while the follow
        // button is matched by reference.
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v == followButton) {
            viewModel.toggleFollow();
        }
    }
}
