/*
 * Shows keyword search results: it reads the keyword from the intent, shows it in the search bar,
 * runs searchByKeyword, and renders a mixed list of section titles, courses, teachers and trade
 * info. Row taps are routed by view type to course details, teacher details or a web page. A child
 * click on a section title opens SearchContentByTypeActivity for that section's type with the same
 * keyword. Tapping the bar opens SearchConditionActivity prefilled with the keyword, and submit
 * closes this screen. initData uses adapter from initView and viewModel from initListener, so both
 * must run first.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.route.Router;
import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.SearchBarLayout;
import com.torlavex.module.college.R;
import com.torlavex.module.college.decoration.SearchMarginDecoration;
import com.torlavex.module.college.viewmodel.SearchViewModel;

import app.ui.list.item.ListItem;
import college.adapter.TeacherItem;
import college.adapter.item.SearchTitleItem;
import college.item.CourseTemplate2Item;
import college.item.TradeInfoItem;

import java.util.List;

/**
 * 关键字搜索结果页
 */

public class SearchContentActivity extends BaseActivity {

    private static final String EXTRA_TITLE_KEY = "extra_title";

    private HLAdapter adapter;
    private SearchMarginDecoration marginDecoration;

    private SearchViewModel viewModel;

    private SearchBarLayout searchBar;

    /**
     * Opens a new condition screen with the current keyword as its default; this results screen
     * stays open beneath it.
     */
    private void openConditionSearch(String title, View view) {
        SearchConditionActivity.start(this, title);
    }

    private void initSearchBar() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE_KEY);
        searchBar.setDefaultCondition(title);
        searchBar.setEntryVisible(false);
        // The lambda captures the keyword read here, so later bar taps always reopen the condition
        // screen with the keyword this screen was started with.
        searchBar.setOnBarClickListener(v -> openConditionSearch(title, v));
        // The search starts only after the bar is set up, and results arrive through the observer
        // registered in initListener.
        viewModel.searchByKeyword(title);
    }

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, SearchContentActivity.class);
        intent.putExtra(EXTRA_TITLE_KEY, title);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // The adapter parameter is the same instance as the field; each branch casts by
                // view type, relying on each layout belonging to the matching item class.
                ListItem item = adapter.getItem(position);
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseTemplate2Item courseTemplate2Item = ((CourseTemplate2Item) item);
                    CourseDetailsActivity.start(view.getContext(), courseTemplate2Item.getCourse().getId());
                } else if (item.getViewType() == R.layout.college_item_teacher) {
                    TeacherItem teacherItem = (TeacherItem) item;
                    TeacherDetailsActivity.start(view.getContext(), teacherItem.getTeacher().getId());
                } else if (item.getViewType() == R.layout.college_item_trade_info) {
                    TradeInfoItem tradeInfoItem = (TradeInfoItem) item;
                    // The trade info id is what gets passed to the router's openWeb.
                    Router.getInstance().getNavService().openWeb(view.getContext(), tradeInfoItem.getTradeInfo().getId());
                }
            }
        });
        // The count on a section title opens that type's paged results for the same keyword.
        adapter.setOnChildClickListener(new HLAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                if (item.getViewType() == R.layout.college_item_search_title) {
                    // The section id is a string parsed as an int, so a non-numeric id throws
                    // NumberFormatException. For example, id "2" with keyword k opens
                    // SearchContentByTypeActivity with (2, k).
                    String type = ((SearchTitleItem) item).getTitleBean().getId();
                    SearchContentByTypeActivity.start(view.getContext(), Integer.parseInt(type),
                            getIntent().getStringExtra(EXTRA_TITLE_KEY));
                }
            }
        });
        // Called last, so both click listeners are set before any results can be delivered.
        initSearchBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_search_content;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(SearchViewModel.class);
        viewModel.getSearchResultLiveData().observe(this, new SimpleObserver<List<ListItem>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                adapter.showErrorItem();
            }

            @Override
            public void showLoading() {
                super.showLoading();
                adapter.showLoadingItem();
            }

            @Override
            public void onSuccess(List<ListItem> entries) {
                super.onSuccess(entries);
                if (entries.isEmpty()) {
                    adapter.showEmptyItem();
                } else {
                    adapter.setNewData(entries);
                    // The decoration is updated after the adapter and only for a non-empty result;
                    // an empty result leaves it with the previous list.
                    marginDecoration.setItems(entries);
                }
            }
        });
    }

    private void close(View view) {
        finish();
    }

    @Override
    public void initView() {
        // Built with the activity context and attached to the list below.
        marginDecoration = new SearchMarginDecoration(this);
        adapter = new HLAdapter();
        searchBar = findViewById(R.id.container_search_bar);
        // Submitting from this bar closes the results screen.
        searchBar.setOnSubmitClickListener(this::close);
        RecyclerView recyclerView = findViewById(R.id.rv_result_collection);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(marginDecoration);
    }
}
