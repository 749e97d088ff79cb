/*
 * Shows a paged list of questions that the user narrows with a type filter and a sort order, both
 * chosen from a pop-up selector. Startup runs loadTypes; its result fills the parent tabs and
 * starts a search for all questions. Every search or page load then arrives through the page
 * LiveData, which either replaces or appends rows. The selector's child list is shared by both
 * filters, so the mode field records which filter button last opened it and decides how a child
 * pick is applied.
 */
package com.torlavex.module.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.MarginDecoration;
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
import com.torlavex.module.community.decoration.InterlocutorLineDecoration;
import com.torlavex.module.community.viewmodel.InterlocutorListViewModel;

import app.ui.list.item.ListItem;
import community.item.InterlocutorQuestionItem;

import java.util.List;

public class InterlocutorListActivity extends BaseActivity implements MyRefreshLayout.RefreshListener,
        MyRefreshLayout.LoadMoreListener, View.OnClickListener {

    private HeaderLayout header;
    private RecyclerView tabLayout;
    private RecyclerView childLabelRecycler;
    private RecyclerView contentRecycler;
    private MyRefreshLayout refreshLayout;

    private View sortButton;
    private View typeButton;
    private TextView sortText;
    private TextView typeText;
    private View selectorContainer;// 弹层的父容器
    private ImageView addQuestionImage;// 添加问题按钮

    // 父标签类型的 Adapter
    private ParentTypeAdapter parentTypeAdapter;
    // 子标签类型的 Adapter
    private ChildLabelAdapter childLabelAdapter;
    // 内容的Adapter
    private HLAdapter contentAdapter;

    // 当前选择的 mode
    private int mode;
    /**
     * The mode field starts at 0, equal to MODE_SORT, so until the type button is pressed a
     * child-label pick is handled as a sort choice.
     */
    public static final int MODE_SORT = 0;// 排序选择模式
    public static final int MODE_TYPE = 1;// 类型模式


    /**
     * Assigned only in initListener, so initData and every listener here rely on initListener
     * having run first.
     */
    private InterlocutorListViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_interlocutor_list;
    }

    @Override
    public void initData() {
        viewModel.loadTypes();
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(InterlocutorListViewModel.class);

        // When the type list arrives, the parent tabs are refilled, the old rows give way to the
        // empty placeholder, and a first-page search for all questions follows.
        viewModel.getTypeLiveData().observe(this, new SimpleObserver<List<TypeBean>>(this) {
            @Override
            public void onSuccess(List<TypeBean> typeBeans) {
                super.onSuccess(typeBeans);

                parentTypeAdapter.setNewData(typeBeans);
                contentAdapter.removeAll();

                // 重置 list
                resetList();
                viewModel.search(true, "全部");
            }
        });

        // Receives the results of search and loadPage calls alike, since both feed the same page
        // LiveData.
        viewModel.getPageLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                super.showError(errorCode, errorMessage);
                contentAdapter.showErrorItem();
                // A failed load replaces the rows with the error item and passes false where a
                // success passes isLastPage().
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ListItem> listPageBean) {
                super.onSuccess(listPageBean);
                refreshLayout.finishAll(listPageBean.isLastPage());
                // A first page replaces all rows, or shows the empty item when it has none; any
                // later page is appended, so a page-2 result never clears page 1.
                if (listPageBean.isFirstPage()) {
                    if (listPageBean.getRows().isEmpty()) {
                        contentAdapter.showEmptyItem();
                    } else {
                        contentAdapter.setNewData(listPageBean.getRows());
                    }
                } else {
                    contentAdapter.addData(listPageBean.getRows());
                }
            }
        });
    }

    @Override
    public void initView() {
        header = findViewById(R.id.container_header);
        tabLayout = findViewById(R.id.tab_layout);
        childLabelRecycler = findViewById(R.id.rv_child_label);
        contentRecycler = findViewById(R.id.rv_content);
        refreshLayout = findViewById(R.id.container_refresh);
        sortButton = findViewById(R.id.btn_select_sort);
        typeButton = findViewById(R.id.btn_select_type);
        sortText = findViewById(R.id.tv_select_sort);
        typeText = findViewById(R.id.tv_select_type);
        selectorContainer = findViewById(R.id.container_selector);
        addQuestionImage = findViewById(R.id.header_img_add_question);

        header.setTitle("问答");
        header.setOnBackClickListener(this);

        typeButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        selectorContainer.setOnClickListener(this);
        addQuestionImage.setOnClickListener(this);

        parentTypeAdapter = new ParentTypeAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        tabLayout.setLayoutManager(manager);
        tabLayout.setAdapter(parentTypeAdapter);
        // Picking a parent tab stores its children as the selected types, which the type button
        // later reloads into the child list.
        parentTypeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                TypeBean item = parentTypeAdapter.getItem(position);
                parentTypeAdapter.setSelectedIndex(position);
                viewModel.setSelectedTypes(item.getChildren());
                // Position 0 is the 全部 tab: the child list is emptied instead of filled, the
                // selector is toggled and the search runs at once.
                if (position == 0) {
                    typeText.setText("全部");
                    childLabelAdapter.removeAll();
                    toggleSelector();

                    // 查询问题列表; "全部" clears the filter, which the tab's empty id would keep
                    viewModel.search(true, "全部");
                } else {
                    // Any other tab only fills the child list; no query runs and the selector
                    // stays open until a child label is picked.
                    childLabelAdapter.setNewData(item.getChildren());
                }
            }
        });

        childLabelAdapter = new ChildLabelAdapter();
        childLabelRecycler.setLayoutManager(new LinearLayoutManager(this));
        childLabelAdapter = new ChildLabelAdapter();
        childLabelRecycler.setAdapter(childLabelAdapter);
        childLabelAdapter.setOnItemClickListener(childLabelClickListener);

        contentAdapter = new HLAdapter();
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setAdapter(contentAdapter);
        contentRecycler.addItemDecoration(new MarginDecoration(this));
        contentRecycler.addItemDecoration(new InterlocutorLineDecoration());

        refreshLayout.setOnMyRefreshListener(this);
        refreshLayout.setOnMyLoadMoreListener(this);

        // 单击事件
        contentAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                // Only question rows open a detail page; rows of any other view type are ignored.
                if (item.getViewType() == R.layout.community_item_interlocutor_question) {
                    InterlocutorQuestionItem questionItem = contentAdapter.getItemAs(position);
                    QuestionDetailActivity.start(view.getContext(), questionItem.getQuestion().getId());
                }
            }
        });

    }

    /**
     * Asks for the next page (first-page flag false) with an empty type argument; onRefresh sends
     * the same argument with the flag true.
     */
    @Override
    public void onLoadMore() {
        viewModel.search(false, "");
    }

    /**
     * Handles the sort and type buttons, the selector's own container, the header back view and
     * the add-question icon.
     */
    @Override
    public void onClick(View v) {
        // Sort mode hides the parent tabs and lists the view model's sort options as child labels.
        if (v == sortButton) {
            mode = MODE_SORT;
            childLabelAdapter.setSelectMode(MODE_SORT);
            tabLayout.setVisibility(View.GONE);
            childLabelAdapter.setNewData(viewModel.getSortOptions());
        } else if (v == typeButton) {
            mode = MODE_TYPE;
            childLabelAdapter.setSelectMode(MODE_TYPE);
            tabLayout.setVisibility(View.VISIBLE);
            childLabelAdapter.setNewData(viewModel.getSelectedTypes());
        } else if (v.getId() == R.id.img_back) {
            finish();
            hideSelector();
            return;
        }else if (v==addQuestionImage){
            openActivity(PublishQuestionActivity.class);
            return;
        }
        // Reached by both filter buttons and by the selector container itself, so a tap on the
        // open container closes it, and pressing a filter button a second time closes it again.
        toggleSelector();
    }

    @Override
    public void onRefresh() {
        viewModel.search(true, "");
    }

    /**
     * Clears the rows to the empty placeholder and finishes the refresh layout with false, as an
     * error does; used before each new query so stale rows do not stay beside the new first page.
     */
    private void resetList() {
        contentAdapter.showEmptyItem();
        refreshLayout.finishAll(false);
    }


    /**
     * Unlike toggleSelector this only ever hides, so calling it on an already hidden selector
     * changes nothing.
     */
    private void hideSelector() {
        if (selectorContainer.getVisibility() == View.VISIBLE) {
            selectorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a child-label pick according to mode: in type mode the label id becomes the search
     * filter, in sort mode it is parsed as the sort order for loadPage; either way the selector is
     * toggled afterwards.
     */
    private HLQuickAdapter.OnItemClickListener childLabelClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            TypeBean typeBean = childLabelAdapter.getItem(position);
            resetList();
            if (mode == InterlocutorListActivity.MODE_TYPE) {
                childLabelAdapter.setSelectedIndex(position);
                typeText.setText(typeBean.getTitle());

                // 查询问题列表
                viewModel.search(true, typeBean.getId());

            } else if (mode == InterlocutorListActivity.MODE_SORT) {
                // Sort option ids must be integer strings, e.g. "2" gives 2; Integer.parseInt
                // throws NumberFormatException on any other id.
                childLabelAdapter.setDefaultIndex(position);
                sortText.setText(typeBean.getTitle());


                // 查询问题列表
                viewModel.loadPage(true, Integer.parseInt(typeBean.getId()));
            }
            // 选择完成后就隐藏
            toggleSelector();
        }
    };


    /**
     * Flips between VISIBLE and GONE; an INVISIBLE container counts as hidden and is made VISIBLE.
     */
    private void toggleSelector() {
        selectorContainer.setVisibility(selectorContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
