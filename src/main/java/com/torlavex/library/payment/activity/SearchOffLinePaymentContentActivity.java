/*
 * Lets the user search a paged list of offline payment targets and pick one to return to the
 * caller. initData loads the first page with an empty keyword; the keyboard search action reloads
 * the first page with the typed text, and load-more asks for the next page. One observer on the
 * view model's page data either replaces or extends the adapter and drives the refresh layout and
 * loading placeholder. Picking a row returns its OfflineTargetBean in the "bean" extra with
 * RESULT_OK, while the submit button finishes with no result.
 */
package com.torlavex.library.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ViewLineDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.common.mySdk.widget.SearchBarLayout;
import com.torlavex.library.payment.R;
import com.torlavex.library.payment.adapter.OffLinePaymentContentAdapter;
import com.torlavex.library.payment.data.entity.OfflineTargetBean;
import com.torlavex.library.payment.viewmodel.OffLinePaymentViewModel;

import com.billy.android.loading.Gloading;

import java.util.List;

public class SearchOffLinePaymentContentActivity extends BaseActivity
        implements MyRefreshLayout.LoadMoreListener {

    private SearchBarLayout searchBar;

    private MyRefreshLayout refreshLayout;

    private RecyclerView contentList;

    private Gloading.Holder loadingHolder;

    private OffLinePaymentViewModel viewModel;

    private OffLinePaymentContentAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.pay_activity_search_offline_payment_content;
    }

    @Override
    public void initView() {
        adapter = new OffLinePaymentContentAdapter();
        searchBar = findViewById(R.id.container_search_bar);
        refreshLayout = findViewById(R.id.container_refresh);
        contentList = findViewById(R.id.rv_content);
        // Wraps the refresh layout so the loading, empty and failed placeholders cover the list
        // area.
        loadingHolder = Gloading.getDefault().wrap(refreshLayout);

        contentList.setAdapter(adapter);
        contentList.addItemDecoration(new ViewLineDecoration());
        contentList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnMyLoadMoreListener(this);

        // The search bar's submit view is shown and works as a close button here.
        searchBar.findViewById(R.id.tv_submit).setVisibility(View.VISIBLE);

        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // viewModel is only set in initListener, so a search issued before it runs
                    // would fail.
                    loadingHolder.showLoading();
                    viewModel.loadPages(true, v.getText().toString());
                }

                // Returns true for every action, so the keyboard's default handling never runs.
                return true;
            }
        });

        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // The outer adapter field is read, not the listener's parameter, to get the typed
                // OfflineTargetBean.
                OfflineTargetBean bean = SearchOffLinePaymentContentActivity.this.adapter.getItem(position);

                Intent intent = new Intent();

                // The caller reads the chosen row from the "bean" extra in its onActivityResult.
                intent.putExtra("bean", bean);

                setResult(RESULT_OK, intent);

                finish();
            }
        });

        searchBar.setOnSubmitClickListener(v -> {
            onSubmitClick(v);
        });

        searchBar.showKeyboard();
    }

    private void onSubmitClick(View v) {
        // Finishing without setResult leaves the result as RESULT_CANCELED.
        finish();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(OffLinePaymentViewModel.class);

        viewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<OfflineTargetBean>>() {
            @Override
            public void showError(int errCode, String errorMsg) {
                super.showError(errCode, errorMsg);
                // The failed placeholder is shown only when nothing is listed, so rows already
                // loaded stay visible after a failed load-more.
                if (adapter.getItemCount() == 0) {
                    loadingHolder.showLoadFailed();
                }
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<OfflineTargetBean> data) {
                super.onSuccess(data);
                // Stops the refresh or load-more spinner and blocks further load-more once the
                // last page arrives.
                refreshLayout.finishAll(data.isLastPage());

                List<OfflineTargetBean> rows = data.getRows();

                // A first page replaces the list, so a new search drops old rows; an empty first
                // page shows the empty placeholder.
                if (data.isFirstPage()) {
                    if (rows.isEmpty()) {
                        loadingHolder.showEmpty();
                    } else {
                        adapter.setNewData(rows);
                        loadingHolder.showLoadSuccess();
                    }
                } else {
                    // Later pages are appended without touching the placeholder.
                    adapter.addData(data.getRows());
                }
            }
        });
    }

    /**
     * Starts the picker for a result; code is the request code the caller gets back.
     */
    public static void start(Activity activity, int code) {
        Intent intent = new Intent(activity, SearchOffLinePaymentContentActivity.class);

        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with an empty keyword.
        viewModel.loadPages(false, "");
    }

    @Override
    public void initData() {
        // Loads the first page with an empty keyword.
        viewModel.loadPages(true, "");
    }
}
