/*
 * Lists system notices page by page and opens a notice's details when a row is tapped.
 * initListener creates the view model and observes its page stream. initData asks for the first
 * page and onLoadMore asks for the next one. The observer replaces the rows on a first page and
 * appends them on later pages. No status views are used, so a failed load only stops the loading
 * indicator.
 */
package com.torlavex.module.me.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.PaddingDecoration;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.SystemNoticeAdapter;
import com.torlavex.module.me.data.entity.SystemNoticeBean;
import com.torlavex.module.me.viewmodel.SystemNoticeViewModel;

import java.util.List;

public class SystemNoticeActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener {

    private HeaderLayout headerLayout;

    private RecyclerView recyclerView;
    private MyRefreshLayout refreshLayout;
    private SystemNoticeAdapter adapter;

    private SystemNoticeViewModel viewModel;

    /**
     * Static accessors that let the anonymous callbacks reach a given instance's adapter and
     * refresh layout.
     */
    private static SystemNoticeAdapter getAdapter(SystemNoticeActivity activity) {
        return activity.adapter;
    }

    private static MyRefreshLayout getRefreshLayout(SystemNoticeActivity activity) {
        return activity.refreshLayout;
    }

    @Override
    public void onLoadMore() {
        // false asks for a following page; initData uses true for the first one.
        viewModel.loadNoticeList(false);
    }

    @Override
    public void initData() {
        // Needs viewModel, which initListener creates.
        viewModel.loadNoticeList(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_system_notice;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(SystemNoticeViewModel.class);
        viewModel.getNoticePage().observe(this, new SimpleObserver<PageBean<SystemNoticeBean>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // Stops the loading indicator without the last-page flag and leaves existing rows
                // in place.
                getRefreshLayout(SystemNoticeActivity.this).finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<SystemNoticeBean> systemNoticeBeanPageBean) {
                super.onSuccess(systemNoticeBeanPageBean);
                List<SystemNoticeBean> rows = systemNoticeBeanPageBean.getRows();
                // isLastPage turns off further load-more once the final page is in.
                getRefreshLayout(SystemNoticeActivity.this).finishAll(systemNoticeBeanPageBean.isLastPage());
                if (systemNoticeBeanPageBean.isFirstPage()) {
                    // An empty first page leaves the adapter unchanged.
                    if (!rows.isEmpty())
                        getAdapter(SystemNoticeActivity.this).setNewData(rows);
                } else
                    getAdapter(SystemNoticeActivity.this).addData(rows);
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = findViewById(R.id.container_header);
        recyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);

        headerLayout.setTitle("系统通知");
        adapter = new SystemNoticeAdapter();
        refreshLayout.setOnMyLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        //分割线
        recyclerView.addItemDecoration(new ViewLineDecoration());
        recyclerView.addItemDecoration(new PaddingDecoration(this, 16, 0, 16, 0));

        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The tapped row's notice id is handed to the details screen, which loads that
                // notice's content by it.
                SystemNoticeDetailsActivity.start(view.getContext(), getAdapter(SystemNoticeActivity.this).getItem(position).getId());
            }
        });
    }

}
