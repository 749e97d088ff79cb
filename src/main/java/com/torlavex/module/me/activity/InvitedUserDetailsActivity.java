/*
 * Shows one invited user: a header with avatar, name, number, registration date, role and totals,
 * plus tabs over a view pager of per-user pages. The static start method puts the bean into the
 * Intent under "bean", and initData reads it back. Without that extra, the header fields stay
 * empty and the pager gets no adapter. initView links the TabLayout to the ViewPager, so the tabs
 * follow whichever adapter initData later sets.
 */
package com.torlavex.module.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.InvitedUserPagerAdapter;
import com.torlavex.module.me.data.entity.InvitedUserBean;

/**
 * @description 被邀请人详情
 */
public class InvitedUserDetailsActivity extends BaseActivity {

    /**
     * The header container is handed to the immersion bar as its title bar in initImmersionBar.
     */
    private View headerView;

    //返回按钮
    private ImageView backButton;
    //页面标题
    private TextView titleView;
    //头像
    private HttpImageView headPortraitView;
    //昵称
    private TextView userNameView;
    //编号
    private TextView userNumberView;
    //注册日期
    private TextView registerDateView;
    //角色
    private TextView userRoleView;
    //已购课程
    private TextView courseCountView;
    //累计消费
    private TextView totalChargesView;
    //累计佣金
    private TextView totalCommissionView;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_invited_user_details;
    }

    @Override
    public void initView() {
        headerView = findViewById(R.id.view_header);
        backButton = findViewById(R.id.header_back);
        titleView = findViewById(R.id.me_tv_title);
        userNameView = findViewById(R.id.tv_user_name);
        userRoleView = findViewById(R.id.tv_user_role);


        userNumberView = findViewById(R.id.tv_user_number);
        registerDateView = findViewById(R.id.tv_register_date);
        totalCommissionView = findViewById(R.id.tv_total_commission);
        courseCountView = findViewById(R.id.tv_total_course);
        totalChargesView = findViewById(R.id.tv_total_charges);
        headPortraitView = findViewById(R.id.img_head_portrait);
        tabLayout = findViewById(R.id.container_nav);
        viewPager = findViewById(R.id.vp_content);

        titleView.setText("被邀请人");
        // Linking before any adapter exists is fine: the TabLayout takes its tabs from the adapter
        // once initData sets it.
        tabLayout.setupWithViewPager(viewPager);
        backButton.setOnClickListener(this::onBackClick);
    }

    @Override
    public void initListener() {

    }

    public static void start(Context context, InvitedUserBean bean) {
        Intent intent = new Intent(context, InvitedUserDetailsActivity.class);
        // The key "bean" must match the one initData reads; the bean is written as a Parcelable.
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        InvitedUserBean bean = getIntent().getParcelableExtra("bean");
        if (bean != null) {
            fillUserInfo(bean);
            // Keeps up to five pages on each side of the current one alive, instead of rebuilding
            // their fragments while swiping.
            viewPager.setOffscreenPageLimit(5);
            // The pager adapter gets only the user id, not the whole bean.
            InvitedUserPagerAdapter adapter = new InvitedUserPagerAdapter(getSupportFragmentManager(), bean.getUserId());
            viewPager.setAdapter(adapter);
        }
    }

    private void fillUserInfo(InvitedUserBean bean) {
        headPortraitView.loadAvatar(bean.getHeadPortrait());
        userNameView.setText(bean.getUserName());
        // A user number of 1024, for example, is shown as ID:1024.
        userNumberView.setText(String.format("ID:%s", bean.getUserNumber()));
        // The newline puts the date on its own line under the label.
        registerDateView.setText(String.format("注册时间:\n%s", bean.getRegisterDate()));
        userRoleView.setText(String.format("(当前身份:%s)", bean.getRole()));
        // The count is turned into text, so the int is never taken as a string resource id.
        courseCountView.setText(String.valueOf(bean.getCountCourse()));
        totalChargesView.setText(bean.getTotalPurchased());
        totalCommissionView.setText(bean.getTotalCommission());
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void initImmersionBar() {
        // keyboardEnable lets the content adjust when the keyboard opens. titleBar(headerView)
        // makes the header sit clear of the status bar.
        immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true)
                .titleBar(headerView)
                .init();
    }
}
