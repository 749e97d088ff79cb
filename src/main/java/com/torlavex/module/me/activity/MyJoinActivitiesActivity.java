/*
 * Shows the user's joined activities in a paged, refreshable list. initData loads the first page
 * and onLoadMore loads the next through JoinedActViewModel, and the observer set up in
 * initListener replaces or appends the rows. Tapping a row opens a web page for that activity
 * through the app service. The cancel button asks for confirmation and then calls joinActivity
 * with the activity id and the row position. The join result returns that position, so the
 * observer can update the same row.
 */
package com.torlavex.module.me.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ToastUtils;
import app.route.Router;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.MyJoinActivityAdapter;
import com.torlavex.module.me.data.entity.JoinedActivitiesBean;
import com.torlavex.module.me.viewmodel.JoinedActViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

public class MyJoinActivitiesActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener {

    private HeaderLayout headerLayout;
    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private Gloading.Holder statusLayout;
    private MyJoinActivityAdapter adapter;

    private JoinedActViewModel viewModel;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void initData() {
        // The loading view stays until the first page result turns it into success, empty or
        // failed.
        statusLayout.showLoading();
        viewModel.loadActivities(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_my_join_activities;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(JoinedActViewModel.class);
        viewModel.getActivities().observe(this, new SimpleObserver<PageBean<JoinedActivitiesBean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // The failure page is shown only when the list is empty; a failed load-more keeps
                // the existing rows and only stops the refresh indicators.
                if (adapter.getItemCount() == 0) {
                    statusLayout.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<JoinedActivitiesBean> data) {
                super.onSuccess(data);
                List<JoinedActivitiesBean> rows = data.getRows();
                // The refresh layout is told whether this page is the last before the rows are
                // applied.
                refreshLayout.finishAll(data.isLastPage());
                // A first page replaces all rows, and later pages are appended; an empty first
                // page shows the empty view without touching the adapter.
                if (data.isFirstPage()) {
                    if (rows.isEmpty()) {
                        statusLayout.showEmpty();
                    } else {
                        statusLayout.showLoadSuccess();
                        adapter.setNewData(rows);
                    }
                } else {
                    adapter.addData(rows);
                }
            }
        });

        // The Integer delivered here is the position that was passed to joinActivity, so it picks
        // the row that was cancelled.
        viewModel.getJoinResult().observe(this, new SimpleObserver<Integer>(this) {
            @Override
            public void onSuccess(Integer data) {
                super.onSuccess(data);
                ToastUtils.show("取消成功");
                JoinedActivitiesBean bean = adapter.getItem(data);
                // After a success the row's status is set to 2020, and passing the bean as payload
                // rebinds only that row.
                bean.setStatues(2020);
                adapter.notifyItemChanged(data, bean);
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        recyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        refreshLayout.setOnMyLoadMoreListener(this);
        headerLayout.setTitle("我的活动");
        headerLayout.setOnBackClickListener(v -> onBackClick(v));

        // The chained assignment puts one adapter instance in both the field and the local
        // variable, so the listeners and the observers use the same data.
        MyJoinActivityAdapter headerdapter = adapter = new MyJoinActivityAdapter();
        recyclerView.setAdapter(headerdapter);
        recyclerView.addItemDecoration(new ListMarginDecoration(this));
        headerdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // 跳转
                JoinedActivitiesBean bean = MyJoinActivitiesActivity.this.adapter.getItem(position);
                // Both the activity id and the joined id are passed, so the web page is opened for
                // this particular joined entry.
                Router.getInstance().getAppService().openWebPage(view.getContext(), bean.getId(), bean.getJoinedId());
            }
        });
        headerdapter.setOnChildClickListener(new HLQuickAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.item_btn_cancel) {
                    new AlertDialog.Builder(MyJoinActivitiesActivity.this).setMessage("您确定要取消当前活动么?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is read again by its position when the user confirms, not
                            // when the button is clicked.
                            JoinedActivitiesBean bean = MyJoinActivitiesActivity.this.adapter.getItem(position);
                            viewModel.joinActivity(bean.getId(), position);
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        });
        // This wraps the refresh layout and must run before initData calls statusLayout.showLoading().
        statusLayout = Gloading.getDefault().wrap(refreshLayout);
    }

    @Override
    public void onLoadMore() {
        // false asks for the next page, and the observer appends it to the rows already shown.
        viewModel.loadActivities(false);
    }
}
