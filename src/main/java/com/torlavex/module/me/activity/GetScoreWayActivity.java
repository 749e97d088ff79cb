/*
 * Shows a list of ways to earn points in GetScoreWayAdapter, styled with line, margin and padding
 * decorations. A tap is routed by position, to the router's lifecycle or user service or to
 * MyInvitationCodeActivity, and the back image closes the screen. The status bar is set up through
 * ImmersionBar with keyboard handling on.
 */
package com.torlavex.module.me.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.GetScoreWayAdapter;

import app.route.Router;

/**
 * 类描述：获取积分的途径
 */
public class GetScoreWayActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.me_activity_get_score_way;
    }

    @Override
    public void initView() {
        ImageView backButton = findViewById(R.id.img_back);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        // The adapter is created here with no data, so the rows shown depend on GetScoreWayAdapter
        // itself.
        HLQuickAdapter<EntranceBean> adapter = new GetScoreWayAdapter();
        backButton.setOnClickListener(this::onBackClicked);
        recyclerView.addItemDecoration(new ViewLineDecoration());
        recyclerView.addItemDecoration(new MarginDecoration(this, 8, 8, 8, 0));
        recyclerView.addItemDecoration(new PaddingDecoration(this, 0, 0, 0, 8));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // Actions depend only on position, so they must match the adapter's row order.
                // Rows 0 and 2 pass 2 and 3 to the lifecycle service's onAppTrimMemory, row 1
                // calls bindPhone with "课程" and row 3 opens the invitation code screen. Any other
                // row does nothing.
                switch (position) {
                    case 0:
                        Router.getInstance().getLifecycleService().onAppTrimMemory(view.getContext(), 2);
                        break;
                    case 1: // 课程
                        Router.getInstance().getUserService().bindPhone(view.getContext(), "课程");
                        break;
                    case 2:
                        Router.getInstance().getLifecycleService().onAppTrimMemory(view.getContext(), 3);
                        break;
                    case 3: // 邀请好友
                        openPage(MyInvitationCodeActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Replaces the base setup with an ImmersionBar that has keyboardEnable(true), and stores
        // it in the inherited immersionBar field.
        immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true).init();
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
