/*
 * Shows a paged, refreshable list of invited users, with tabs for all, direct and second-level
 * invitees and a search box. initView wires the widgets and wraps the refresh layout in a Gloading
 * holder. initListener gets the view model and observes two LiveData streams: pages of invitees
 * and per-level counts. initData then starts the first load and installs the tabs. initData uses
 * viewModel, which is only assigned in initListener, so initListener must run first. Tab checks,
 * load-more and search all go back through the view model, and page results always arrive at the
 * same page observer.
 */
package com.torlavex.module.me.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.tab.HLCommonNavigation;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.me.R;
import com.torlavex.module.me.adapter.InvitedUserAdapter;
import com.torlavex.module.me.data.entity.InvitedUserBean;
import com.torlavex.module.me.viewmodel.HierarchicalViewModel;

import ui.tab.adapter.NavigationAdapter;
import com.billy.android.loading.Gloading;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * @description 层级构架
 */
public class HierarchicalActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener {

    //页头
    private HeaderLayout header;
    //搜索按钮
    private ImageView searchButton;
    //搜索输入框
    private EditText searchInput;
    //列表
    private RecyclerView recyclerView;
    //刷新控件
    private MyRefreshLayout refreshLayout;
    //导航
    private HLCommonNavigation navigation;

    /**
     * Switches the area of the refresh layout between loading, failed, empty and content views,
     * depending on whether any rows exist.
     */
    private Gloading.Holder loadService;

    private HierarchicalViewModel viewModel;
    /**
     * Holds the accumulated rows: replaced by a first page, appended to by later pages, and
     * cleared when a tab is checked.
     */
    private InvitedUserAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.me_activity_hierarchical;
    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        searchButton = findViewById(R.id.img_search);
        searchInput = findViewById(R.id.et_content);
        recyclerView = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        navigation = findViewById(R.id.container_nav);

        header.setTitle("层级架构");
        header.setOnBackClickListener(this::onBackClick);
        adapter = new InvitedUserAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MarginDecoration(this, 16, 16, 16, 0));
        refreshLayout.setOnMyLoadMoreListener(this);
        adapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter quickAdapter, View itemView, int position) {
                // The position comes from the clicked row, so the bean handed to the details
                // screen is the one the user tapped; it travels there as a Parcelable Intent
                // extra.
                InvitedUserBean item = adapter.getItem(position);
                InvitedUserDetailsActivity.start(itemView.getContext(), item);
            }
        });
        searchButton.setOnClickListener(this::onSearchClick);
        // Wrapping the refresh layout lets the status calls below swap it for the loading, empty
        // or failed views.
        loadService = Gloading.getDefault().wrap(refreshLayout);
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(HierarchicalViewModel.class);
        viewModel.getInviteePage().observe(this, new SimpleObserver<PageBean<InvitedUserBean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                // The failure view replaces the list only while nothing is shown, so a failed
                // load-more leaves the earlier pages on screen.
                if (adapter.getItemCount() == 0) {
                    loadService.showLoadFailed();
                }
                // Passing false stops the refresh and load-more indicators without marking the
                // list as exhausted, so the user can try again.
                refreshLayout.finishAll(false);
            }

            @Override
            public void showLoading() {
                super.showLoading();
            }

            @Override
            public void onSuccess(PageBean<InvitedUserBean> data) {
                super.onSuccess(data);
                List<InvitedUserBean> rows = data.getRows();
                // Passing isLastPage stops further load-more once the final page has arrived.
                refreshLayout.finishAll(data.isLastPage());
                // A first page starts a fresh list (initial load or tab change), so it replaces
                // the rows; any later page is appended.
                if (data.isFirstPage()) {
                    // An empty first page shows the empty view and leaves the adapter alone; after
                    // a tab change removeAll has already emptied it.
                    if (rows.isEmpty()) {
                        loadService.showEmpty();
                    } else {
                        loadService.showLoadSuccess();
                        adapter.setNewData(rows);
                    }
                } else {
                    adapter.addData(rows);
                }
            }
        });
        viewModel.getLevelCounts().observe(this, new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> integers) {
                // Counts are indexed by tab: 0 for all, 1 for direct, 2 for second level. A
                // shorter list is ignored, and the titles without counts from initData stay. For
                // example, [12, 5, 7] gives the titles All(12), My invites(5) and Second-level(7).
                if (integers.size() > 2) {
                    int textColor = SkinCompatResources.getColor(getApplicationContext(), R.color.color_title);
                    int primaryColor = SkinCompatResources.getColor(getApplicationContext(), R.color.colorPrimary);

                    List<HLCommonNavigation.TabItem> tabData = new HLCommonNavigation.TabItem.Builder()
                            .setIconResArray(new int[]{
                                    textColor, textColor, textColor, textColor
                            })
                            .setSelectedColorArray(new int[]{
                                    primaryColor, primaryColor, primaryColor, primaryColor
                            })
                            //Tab标题
                            .setTitles(new String[]{
                                    String.format("全部(%s)", integers.get(0)),
                                    String.format("我的邀请(%s)", integers.get(1)),
                                    String.format("二级邀请(%s)", integers.get(2))
                            })
                            .build();

                    NavigationAdapter nPageAdapter = new NavigationAdapter(tabData);
                    navigation.setAdapter(nPageAdapter);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The loading view covers the list while the counts and the first page are requested.
        loadService.showLoading();
        viewModel.loadLevelCounts();
        // true asks for the first page, which the page observer treats as a replacement of the
        // rows.
        viewModel.reload(true);

        int normalColor = SkinCompatResources.getColor(this, R.color.color_title);
        int selectedColor = SkinCompatResources.getColor(this, R.color.colorPrimary);

        List<HLCommonNavigation.TabItem> tabItems = new HLCommonNavigation.TabItem.Builder()
                .setIconResArray(new int[]{
                        normalColor, normalColor, normalColor,
                        normalColor})
                .setSelectedColorArray(new int[]{
                        selectedColor, selectedColor, selectedColor,
                        selectedColor})
                //Tab标题
                .setTitles(new String[]{
                        "全部", "我的邀请", "二级邀请"})
                .build();

        NavigationAdapter navigationAdapter = new NavigationAdapter(tabItems);
        // Tabs first carry bare titles; the counts observer later swaps in titles that include the
        // numbers.
        navigation.setAdapter(navigationAdapter);
        navigation.setOnTabCheckListener(new HLCommonNavigation.OnTabCheckListener() {
            @Override
            public void onTabChecked(View view, int position, int id) {
                // The tab's id, not its position, is handed to the view model as the level filter.
                viewModel.setLevel(id);
                loadService.showLoading();
                // Clearing the old tab's rows before reloading keeps them from showing under the
                // new tab. It also makes showError treat a failure as a load failure, because the
                // adapter is then empty.
                adapter.removeAll();
                viewModel.reload(true);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // false asks for the next page, which onSuccess appends.
        viewModel.reload(false);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSearchClick(View view) {
        // The trimmed text goes to the view model even when it is empty.
        String content = searchInput.getText().toString().trim();
        viewModel.search(content);
    }
}
