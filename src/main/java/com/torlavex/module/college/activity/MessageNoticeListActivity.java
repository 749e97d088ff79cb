/*
 * Shows a paged list of message notices with pull-to-refresh and load-more. The initial load and
 * refresh call loadNotices(true), load-more calls loadNotices(false), and every resulting PageBean
 * arrives at the one observer from initListener. That observer replaces the rows for a first page
 * and appends them otherwise. Tapping a notice marks it read locally, redraws that row, and opens
 * the details screen with its id and title.
 */
package com.torlavex.module.college.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.core.data.entity.MessageNoticeBean;
import com.torlavex.module.college.viewmodel.MessageNoticeViewModel;

import college.adapter.NoticeItem;

import java.util.List;

public class MessageNoticeListActivity
        extends BaseActivity
        implements MyRefreshLayout.LoadMoreListener, MyRefreshLayout.RefreshListener {

    private MyRefreshLayout refreshLayout;
    private HLAdapter adapter;

    private MessageNoticeViewModel viewModel;

    @Override
    public void onLoadMore() {
        // Passes false, unlike the refresh path, to ask for a page after the ones already shown.
        viewModel.loadNotices(false);
    }

    @Override
    public void onRefresh() {
        viewModel.loadNotices(true);
    }

    @Override
    public void initData() {
        // The empty item is shown while the first page loads; on success it is replaced by data or
        // by the empty item.
        adapter.showEmptyItem();
        // Requires viewModel from initListener and adapter from initView to exist already.
        viewModel.loadNotices(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_message_notice_list;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MessageNoticeViewModel.class);
        viewModel.getPagedNotices().observe(this, new SimpleObserver<PageBean<MessageNoticeBean>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // On error the refresh layout is finished with false, the same value a success
                // passes when the page is not the last.
                refreshLayout.finishAll(false);
                adapter.showErrorItem();
            }

            @Override
            public void onSuccess(PageBean<MessageNoticeBean> bean) {
                // Runs on every success before the rows change, passing whether this page is the
                // last one.
                refreshLayout.finishAll(bean.isLastPage());
                List<MessageNoticeBean> entries = bean.getRows();
                // A first page replaces all rows, and an empty first page shows the empty item.
                // Later pages are appended whatever their size.
                if (bean.isFirstPage()) {
                    if (entries.isEmpty()) {
                        adapter.showEmptyItem();
                    } else {
                        adapter.setNewData(viewModel.toEntries(entries));
                    }
                } else {
                    adapter.addData(viewModel.toEntries(entries));
                }
            }
        });
    }

    /**
     * Takes a View so it can serve as the header's back-click method reference.
     */
    private void close(View view) {
        finish();
    }

    @Override
    public void initView() {
        HeaderLayout headerLayout = findViewById(R.id.container_header);
        RecyclerView recyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);

        headerLayout.setTitle("消息");
        headerLayout.setOnBackClickListener(this::close);

        adapter = new HLAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ViewLineDecoration());

        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // Reads through the activity's adapter field, which is the same instance as the
                // parameter. The cast relies on rows built by toEntries being NoticeItem.
                MessageNoticeBean notice = ((NoticeItem) MessageNoticeListActivity.this.adapter.getItemAs(position)).getNotice();
                // Marks the notice as looked at only in memory (setIsLook(1)) and redraws that
                // single row, so the unread styling clears without reloading the page.
                if (!notice.getIsLook()) {
                    notice.setIsLook(1);
                    MessageNoticeListActivity.this.adapter.notifyItemChanged(position);
                }
                MessageNoticeDetailsActivity.start(view.getContext(), notice.getId(), notice.getTitle());
            }
        });
    }

}
