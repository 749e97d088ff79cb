/*
 * Shows a paged list of search results for a type and title handed in through the launching
 * intent. start packs both values into extras, and initData reads them back, asks SearchViewModel
 * for a page with true and pre-fills the search bar with the title. The observer set up in
 * initListener renders each page that arrives on the view model's page LiveData. A first page
 * either replaces the adapter contents or shows the empty item, a later page is appended, and the
 * refresh layout is told whether the page was the last one. Pull-to-refresh reruns initData, and
 * load-more calls loadSearchPage with false.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.common.mySdk.widget.SearchBarLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.viewmodel.SearchViewModel;

import app.ui.list.item.ListItem;

import java.util.List;

public class SearchContentByTypeActivity extends BaseActivity implements MyRefreshLayout.RefreshListener, MyRefreshLayout.LoadMoreListener {
    private static final String EXTRA_TYPE = "extra_type";
    private static final String EXTRA_TITLE = "extra_title";
    /**
     * Extras are stored under EXTRA_TYPE and EXTRA_TITLE, the same keys initData reads them from.
     */
    public static void start(Context context, int type, String title){
        Intent intent = new Intent(context, SearchContentByTypeActivity.class);
        intent.putExtra(EXTRA_TYPE,type);
        intent.putExtra(EXTRA_TITLE,title);
        context.startActivity(intent);
    }

    private SearchViewModel viewModel;
    private HLAdapter adapter;
    private SearchBarLayout searchBar;
    private MyRefreshLayout refreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_search_content_by_type;
    }

    @Override
    public void onRefresh() {
        // Going through initData re-reads the intent extras and requests with true again, so a
        // refresh restarts from the original type and title.
        initData();
    }

    @Override
    public void onLoadMore() {
        // Unlike initData, this passes false with an empty keyword and type -1 instead of the
        // intent values.
        viewModel.loadSearchPage(false,"",-1);
    }

    @Override
    public void initView() {
        adapter = new HLAdapter();
        searchBar = findViewById(R.id.container_search_bar);
        refreshLayout = findViewById(R.id.container_refresh);
        RecyclerView contentRecycler = findViewById(R.id.rv_content);

        // Registering the activity for both callbacks sends pulls to onRefresh and load-more to
        // onLoadMore.
        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);

        searchBar.setOnSubmitClickListener(v -> onSubmitClick(v));

        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                adapter.getItemViewType(position);
            }
        });

        adapter.setOnChildClickListener(new HLAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLAdapter adapter, View view, int position) {
                adapter.getItemViewType(position);
            }
        });
    }


    @Override
    public void initData() {
        Intent intent = getIntent();
        // -1 is the fallback when no type extra was passed, the same value onLoadMore sends. A
        // missing title comes back as null and reaches loadSearchPage and setDefaultCondition
        // unchanged.
        int extraType = intent.getIntExtra(EXTRA_TYPE,-1);
        String extraTitle = intent.getStringExtra(EXTRA_TITLE);
        // viewModel is assigned in initListener, so initListener must have run before this call,
        // or viewModel is still null here.
        viewModel.loadSearchPage(true, extraTitle,extraType);
        searchBar.setDefaultCondition(extraTitle);
    }


    @Override
    public void initListener() {
        // The same instance serves initData, onRefresh and onLoadMore, and this observer is its
        // only consumer in this screen.
        viewModel = new BaseViewModelProvider(this).get(SearchViewModel.class);
        viewModel.getPageResultLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String message) {
                super.showError(code, message);
                // false matches the isLastPage value used in onSuccess, so after an error the list
                // is not marked as finished.
                refreshLayout.finishAll(false);
                adapter.showErrorItem();
            }

            @Override
            public void showLoading() {
                super.showLoading();
                adapter.showLoadingItem();
            }

            @Override
            public void onSuccess(PageBean<ListItem> courseTask) {
                super.onSuccess(courseTask);
                List<ListItem> items = courseTask.getRows();

                // Example: a first page with 0 rows shows the empty item, a first page with 10
                // rows replaces the list, and a second page is appended with addData even if it
                // has no rows.
                refreshLayout.finishAll(courseTask.isLastPage());
                if (courseTask.isFirstPage()) {
                    if (items.isEmpty()) {
                        adapter.showEmptyItem();
                    } else {
                        adapter.setNewData(items);
                    }
                } else {
                    adapter.addData(items);
                }
            }
        });
    }


    /**
     * Submitting from the search bar only finishes this activity and returns to the previous
     * screen.
     */
    private void onSubmitClick(View v) {
        finish();
    }
}
