/*
 * Shows a paged, refreshable list whose source the view model picks from a type argument of 0 or
 * 1, set by the two factory methods. loadData reads that type, shows an empty item and starts from
 * the first page. Pull-to-refresh restarts from there, and load-more calls reload. A single
 * observer merges the results: a first page replaces the list or shows the empty item, later pages
 * are appended, and an error shows the error item. Taps open the question detail screen, using an
 * id chosen by the row's type.
 */
package com.torlavex.module.community.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.activity.QuestionDetailActivity;
import com.torlavex.module.community.viewmodel.MyInterlocutorViewModel;

import app.ui.list.item.ListItem;
import community.item.InterlocutorAnswerSummaryItem;
import community.item.MyQuestionItem;

import java.util.List;

public class MyInterlocutorFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener, MyRefreshLayout.RefreshListener {
    private MyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HLAdapter listAdapter;
    private MyInterlocutorViewModel viewModel;

    /**
     * The two factories differ only in the type value they store. Create the fragment through one
     * of them, because loadData reads the arguments without a null check.
     */
    public static Fragment newTypeZeroFragment() {
        Fragment fragment = new MyInterlocutorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static Fragment newTypeOneFragment() {
        Fragment fragment = new MyInterlocutorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_watch_point;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(MyInterlocutorViewModel.class);
        viewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int errorCode, String desc) {
                super.showError(errorCode, desc);
                // On error, the refresh layout is finished with false and the adapter's error item
                // is shown.
                refreshLayout.finishAll(false);
                listAdapter.showErrorItem();
            }

            @Override
            public void onSuccess(PageBean<ListItem> result) {
                super.onSuccess(result);
                List<ListItem> rows = result.getRows();
                refreshLayout.finishAll(result.isLastPage());
                // For example, a first page with no rows shows the empty item, and a first page of
                // 10 rows replaces the list. A second page then adds its rows after those 10.
                if (result.isFirstPage()) {
                    if (rows.isEmpty()) {
                        listAdapter.showEmptyItem();
                    } else {
                        listAdapter.setNewData(rows);
                    }
                } else {
                    listAdapter.addData(rows);
                }
            }
        });
    }

    /**
     * Load-more delegates to the view model's reload; which page that fetches is decided there.
     */
    @Override
    public void onLoadMore() {
        viewModel.reload();
    }

    @Override
    public void initView(View root) {
        refreshLayout = root.findViewById(R.id.container_refresh);
        recyclerView = root.findViewById(R.id.rv_content);
        listAdapter = new HLAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(listAdapter);
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);

        listAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                // Each row type opens the detail screen with a different QuestionBean id field:
                // answer-summary rows use getQuestionId and my-question rows use getId. Other rows
                // ignore taps.
                if (item.getViewType() == R.layout.community_item_interlocutor_question) {
                    InterlocutorAnswerSummaryItem summaryItem = ((InterlocutorAnswerSummaryItem) item);
                    QuestionDetailActivity.start(view.getContext(), summaryItem.getQuestion().getQuestionId());
                } else if (item.getViewType() == R.layout.community_item_my_question) {
                    MyQuestionItem questionItem = ((MyQuestionItem) item);
                    QuestionDetailActivity.start(view.getContext(), questionItem.getQuestion().getId());
                }
            }
        });
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        // A bundle without the type key yields 0, the same value the first factory stores.
        viewModel.setSourceType(arguments.getInt("type"));
        // The empty item is shown before the first page arrives, so the list has an item to show
        // while that page loads.
        listAdapter.showEmptyItem();
        viewModel.resetAndLoad();
    }

    @Override
    public void onRefresh() {
        viewModel.resetAndLoad();
    }
}
