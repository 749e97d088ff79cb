/*
 * Shows a paged news list that the user narrows with a type filter and reorders with a sort
 * option, both chosen from one shared drop-down panel. initView wires the views and three
 * adapters, initListener creates the view model and observes its type list and page results, and
 * initData starts by loading the types. initData uses the view model created in initListener, so
 * it must run after it. The field selectorMode records which button opened the panel, and it
 * decides how a tap in the shared child-label list is handled.
 */
package com.torlavex.module.community.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.adapter.ChildLabelAdapter;
import com.torlavex.module.community.adapter.ParentTypeAdapter;
import com.torlavex.module.community.viewmodel.NewsListViewModel;

import app.ui.list.item.ListItem;
import community.item.NewsItem;

import java.util.List;

/**
 * Receives load-more callbacks from the refresh layout and clicks from the header back button,
 * both selector buttons and the panel container.
 */
public class NewsListActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener, View.OnClickListener {
    /**
     * These values are passed to childLabelAdapter.setSelectMode and compared with selectorMode,
     * so the same list can act as a sort menu or a type menu.
     */
    public static final int MODE_SORT = 0;
    public static final int MODE_TYPE = 1;

    private HeaderLayout headerLayout;
    private RecyclerView tabLayout;
    private RecyclerView childLabelRecycler;
    private RecyclerView contentRecycler;
    private MyRefreshLayout refreshLayout;
    private View sortButton;
    private View typeButton;
    private TextView sortText;
    private TextView typeText;
    private View selectorContainer;

    private NewsListViewModel viewModel;
    private ParentTypeAdapter parentTypeAdapter;
    private ChildLabelAdapter childLabelAdapter;
    private HLAdapter contentAdapter;

    /**
     * Starts at 0, which equals MODE_SORT, until either selector button is clicked.
     */
    private int selectorMode;

    /**
     * In type mode the tapped label's id becomes the search key. In sort mode its id is parsed as
     * an int and sent to loadPage, so sort option ids must be decimal integers or Integer.parseInt
     * throws.
     */
    private HLQuickAdapter.OnItemClickListener childLabelClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            TypeBean bean = childLabelAdapter.getItem(position);
            // Shows the empty item and resets the refresh state before the new query, so old rows
            // are not left on screen while it loads.
            clearContent();
            if (selectorMode == MODE_TYPE) {
                childLabelAdapter.setSelectedIndex(position);
                typeText.setText(bean.getTitle());
                viewModel.search(true, bean.getId());
            } else if (selectorMode == MODE_SORT) {
                childLabelAdapter.setDefaultIndex(position);
                sortText.setText(bean.getTitle());
                viewModel.loadPage(true, Integer.parseInt(bean.getId()));
            }
            // Closes the panel after a choice, since the button that opened it left it visible.
            toggleSelector();
        }
    };


    @Override
    public void initData() {
        viewModel.loadTypes();
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_news_list;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(NewsListViewModel.class);
        // When the types arrive, the first search uses the literal "全部" key, and the tabs are
        // filled so the user can refine it.
        viewModel.getTypeLiveData().observe(this, new SimpleObserver<List<TypeBean>>(this) {
            @Override
            public void onSuccess(List<TypeBean> result) {
                super.onSuccess(result);
                parentTypeAdapter.setNewData(result);
                contentAdapter.removeAll();
                clearContent();
                viewModel.search(true, "全部");
            }
        });

        // Unlike the type observer, no context is passed to this observer.
        viewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                contentAdapter.showErrorItem();
                // Passes false as the last-page flag, the same slot that gets isLastPage() on
                // success, so load-more stays available after an error.
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ListItem> result) {
                super.onSuccess(result);
                refreshLayout.finishAll(result.isLastPage());
                // A first page replaces the list, and an empty first page shows the empty item.
                // Later pages are appended, so scrolling keeps the earlier rows.
                if (result.isFirstPage()) {
                    if (result.getRows().isEmpty()) {
                        contentAdapter.showEmptyItem();
                    } else {
                        contentAdapter.setNewData(result.getRows());
                    }
                } else {
                    contentAdapter.addData(result.getRows());
                }
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.container_header);
        tabLayout = (RecyclerView) findViewById(R.id.tab_layout);
        childLabelRecycler = (RecyclerView) findViewById(R.id.rv_child_label);
        contentRecycler = (RecyclerView) findViewById(R.id.rv_content);
        refreshLayout = (MyRefreshLayout) findViewById(R.id.container_refresh);
        sortButton = findViewById(R.id.btn_select_sort);
        typeButton = findViewById(R.id.btn_select_type);
        sortText = (TextView) findViewById(R.id.tv_select_sort);
        typeText = (TextView) findViewById(R.id.tv_select_type);
        selectorContainer = findViewById(R.id.container_selector);

        headerLayout.setTitle("资讯");
        headerLayout.setOnBackClickListener(this);
        typeButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        selectorContainer.setOnClickListener(this);

        parentTypeAdapter = new ParentTypeAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        tabLayout.setLayoutManager(manager);
        tabLayout.setAdapter(parentTypeAdapter);
        // Tab 0 acts as the "all" entry: it clears the child labels, closes the panel and searches
        // at once with that tab's id. Any other tab only shows its children and waits for a child
        // tap.
        parentTypeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adap, View view, int position) {
                TypeBean bean = parentTypeAdapter.getItem(position);
                parentTypeAdapter.setSelectedIndex(position);
                // The view model keeps the chosen children, so reopening the type button shows the
                // same list.
                viewModel.setSelectedTypes(bean.getChildren());
                if (position == 0) {
                    typeText.setText("全部");
                    childLabelAdapter.removeAll();
                    toggleSelector();
                    viewModel.search(true, bean.getId());
                } else {
                    childLabelAdapter.setNewData(bean.getChildren());
                }
            }
        });
        childLabelAdapter = new ChildLabelAdapter();
        childLabelRecycler.setLayoutManager(new LinearLayoutManager(this));
        childLabelRecycler.setAdapter(childLabelAdapter = new ChildLabelAdapter());
        childLabelAdapter.setOnItemClickListener(childLabelClickListener);

        contentAdapter = new HLAdapter();
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setAdapter(contentAdapter);
        contentRecycler.addItemDecoration(new ListMarginDecoration(this));
        refreshLayout.setOnMyLoadMoreListener(this);

        contentAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adap, View view, int position) {
                NewsItem item = (NewsItem) contentAdapter.getItemAs(position);
                NewsDetailsActivity.start(view.getContext(), item.getNews().getId());
            }
        });
    }


    /**
     * Only hides the panel, unlike toggleSelector, which would also open it when it is closed.
     */
    private void hideSelector() {
        if (selectorContainer.getVisibility() == View.VISIBLE) {
            selectorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the empty placeholder and resets the refresh layout with false, so more pages can be
     * loaded for the next query.
     */
    private void clearContent() {
        contentAdapter.showEmptyItem();
        refreshLayout.finishAll(false);
    }

    private void toggleSelector() {
        selectorContainer.setVisibility(selectorContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Requests another page with false, unlike the true used whenever a filter changes.
     */
    @Override
    public void onLoadMore() {
        viewModel.search(false, "");
    }

    /**
     * The sort and type buttons load their options into the shared list and then fall through to
     * toggleSelector, so tapping the same button again closes the panel. A tap on the panel
     * container does nothing else but toggle it closed. Back returns early, so it skips the
     * toggle.
     */
    @Override
    public void onClick(View view) {
        if (view == sortButton) {
            selectorMode = MODE_SORT;
            childLabelAdapter.setSelectMode(MODE_SORT);
            // Sort options are a flat list, so the parent tab column is hidden. The type button
            // shows it again.
            tabLayout.setVisibility(View.GONE);
            childLabelAdapter.setNewData(viewModel.getSortOptions());
        } else if (view == typeButton) {
            selectorMode = MODE_TYPE;
            childLabelAdapter.setSelectMode(MODE_TYPE);
            tabLayout.setVisibility(View.VISIBLE);
            childLabelAdapter.setNewData(viewModel.getSelectedTypes());
        } else if (view.getId() == R.id.img_back) {
            finish();
            hideSelector();
            return;
        }
        toggleSelector();
    }
}
