/*
 * Teacher list with a filter panel that shows either type categories or sort options. initData
 * loads the type tree; when it arrives, the parent column is filled, the list is cleared and a
 * search for "全部" starts. The sort and type buttons set mode, load their options into the shared
 * child-label list and toggle the panel. Picking an option searches by id in type mode or loads a
 * sorted page in sort mode, then closes the panel. Result pages flow through the teacher page
 * LiveData into the adapter, and tapping a teacher opens TeacherDetailsActivity with its id.
 */
package com.torlavex.module.college.activity;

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
import com.torlavex.module.college.R;
import com.torlavex.module.college.adapter.CourseChildLabelAdapter;
import com.torlavex.module.college.adapter.CourseParentTypeAdapter;
import com.torlavex.module.college.viewmodel.SearchTeacherViewModel;

import app.ui.list.item.ListItem;
import college.adapter.TeacherItem;

import java.util.List;

public class TeacherListActivity extends BaseActivity implements MyRefreshLayout.LoadMoreListener, View.OnClickListener {
    public static final int MODE_SORT = 0;
    public static final int MODE_TYPE = 1;

    private SearchTeacherViewModel viewModel;

    private HeaderLayout header;
    private RecyclerView tabLayout;
    private RecyclerView childLabelRecycler;
    private RecyclerView contentRecycler;
    private MyRefreshLayout refreshLayout;
    private HLAdapter adapter;

    /**
     * Starts at 0, which equals MODE_SORT, until a sort or type button sets it.
     * childLabelClickListener reads it at click time to choose between search and loadSorted.
     */
    private int mode;
    private View sortButton;
    private View typeButton;
    private TextView sortText;
    private TextView typeText;
    /**
     * Panel holding the filter lists. It is only switched between VISIBLE and GONE, and a tap on
     * the panel itself falls through to the else branch of onClick, which flips it.
     */
    private View selectorContainer;
    private CourseParentTypeAdapter parentTypeAdapter;
    private CourseChildLabelAdapter childLabelAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_teacher_list;
    }

    @Override
    public void initListener() {
        viewModel = new BaseViewModelProvider(this).get(SearchTeacherViewModel.class);
        viewModel.getTypeLiveData().observe(this, new SimpleObserver<List<TypeBean>>(this) {
            @Override
            public void onSuccess(List<TypeBean> typeBeans) {
                super.onSuccess(typeBeans);
                // After removeAll, clearContentAndStopRefresh puts the empty placeholder in, which
                // stays until the first search page replaces it.
                parentTypeAdapter.setNewData(typeBeans);
                adapter.removeAll();
                clearContentAndStopRefresh();
                // The initial search passes the literal "全部", whereas a click on parent position 0
                // passes that item's own id.
                viewModel.search(true, "全部");
            }
        });

        viewModel.getTeacherPageLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String message) {
                super.showError(code, message);
                adapter.showErrorItem();
                // finishAll(false) stops the indicator without marking the list as finished, so
                // load-more is still offered after an error.
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ListItem> itemPageBean) {
                super.onSuccess(itemPageBean);
                // Same paging rules as the other lists: an empty first page shows the empty item
                // and later pages are appended.
                refreshLayout.finishAll(itemPageBean.isLastPage());
                if (itemPageBean.isFirstPage()) {
                    if (itemPageBean.getRows().isEmpty()) {
                        adapter.showEmptyItem();
                    } else {
                        adapter.setNewData(itemPageBean.getRows());
                    }
                } else {
                    adapter.addData(itemPageBean.getRows());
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

        header.setTitle("老师");
        header.setOnBackClickListener(this);
        typeButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        selectorContainer.setOnClickListener(this);

        initParentTypeAdapter();
        initChildLabelAdapter();
        initContentAdapter();
    }

    private void initParentTypeAdapter() {
        parentTypeAdapter = new CourseParentTypeAdapter(this);
        LinearLayoutManager tabLayoutManager = new LinearLayoutManager(this);
        tabLayout.setLayoutManager(tabLayoutManager);
        tabLayout.setAdapter(parentTypeAdapter);

        parentTypeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                TypeBean item = parentTypeAdapter.getItem(position);
                parentTypeAdapter.setSelectedPosition(position);
                // Stored so that a later press of the type button can restore these children
                // through getSubTypeList in onClick.
                viewModel.setSubTypeList(item.getChildren());

                // Position 0 acts as the catch-all: it clears the child labels, flips the panel
                // and searches at once with its id. Any other position only swaps in its children
                // and waits for a child pick; for example, tapping index 2 lists its children with
                // the panel left as it is.
                if (position == 0) {
                    typeText.setText("全部");
                    childLabelAdapter.removeAll();
                    toggleSelector();
                    viewModel.search(true, item.getId());
                } else {
                    childLabelAdapter.setNewData(item.getChildren());
                }
            }
        });
    }

    /**
     * The field initializer runs during construction, before initChildLabelAdapter installs it,
     * and mode is read only when an item is clicked.
     */
    private HLQuickAdapter.OnItemClickListener childLabelClickListener =
            new HLQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                    TypeBean item = childLabelAdapter.getItem(position);
                    // The old rows are cleared and loading stopped before the new query, so stale
                    // teachers do not stay on screen while the first page is pending.
                    clearContentAndStopRefresh();
                    //区分点击的筛选项是类型筛选还是综合筛选
                    if (mode == MODE_TYPE) {
                        childLabelAdapter.setType1Position(position);
                        typeText.setText(item.getTitle());
                        viewModel.search(true, item.getId());
                    } else if (mode == MODE_SORT) {
                        childLabelAdapter.setAllPosition(position);
                        sortText.setText(item.getTitle());
                        // Sort option ids must be numeric strings: "2" becomes 2, while a
                        // non-numeric id makes Integer.parseInt throw NumberFormatException.
                        viewModel.loadSorted(true, Integer.parseInt(item.getId()));
                    }

                    // Runs after either branch, so picking an option flips the panel that was
                    // opened to show it.
                    toggleSelector();
                }
            };

    private void initChildLabelAdapter() {
        childLabelAdapter = new CourseChildLabelAdapter();
        childLabelRecycler.setLayoutManager(new LinearLayoutManager(this));
        childLabelAdapter = new CourseChildLabelAdapter();
        childLabelRecycler.setAdapter(childLabelAdapter);
        childLabelAdapter.setOnItemClickListener(childLabelClickListener);
    }

    private void initContentAdapter() {
        adapter = new HLAdapter();
        contentRecycler.setLayoutManager(new LinearLayoutManager(this));
        contentRecycler.setAdapter(adapter);
        contentRecycler.addItemDecoration(new ListMarginDecoration(this));
        // Only load-more is wired on this screen; no refresh listener is registered.
        refreshLayout.setOnMyLoadMoreListener(this);

        adapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                // This reads the outer adapter field rather than the callback parameter, and casts
                // the row to TeacherItem to reach the teacher id passed to TeacherDetailsActivity.
                TeacherItem item = (TeacherItem) TeacherListActivity.this.adapter.getItemAs(position);
                TeacherDetailsActivity.start(view.getContext(), item.getTeacher().getId());
            }
        });
    }

    private void hideSelector() {
        // The check is needed because toggleSelector would otherwise open a hidden panel.
        if (selectorContainer.getVisibility() == View.VISIBLE) {
            toggleSelector();
        }
    }

    private void clearContentAndStopRefresh() {
        adapter.showEmptyItem();
        // false stops the indicators without marking the list as finished, the same as the error
        // path.
        refreshLayout.finishAll(false);
    }

    private void toggleSelector() {
        int visibility = selectorContainer.getVisibility();
        selectorContainer.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {
        // The first teacher search is issued only from the type observer's onSuccess, so the list
        // depends on this call completing.
        viewModel.loadTypes();
    }

    @Override
    public void onLoadMore() {
        // Passes false with an empty string instead of the last chosen id.
        viewModel.search(false, "");
    }

    @Override
    public void onClick(View v) {
        // The sort branch hides the parent column and lists the sort options; the type branch
        // shows it and restores the last sub-type list. Both then flip the panel, so pressing the
        // same button twice opens it and then closes it again.
        if (v == sortButton) {//综合
            mode = MODE_SORT;
            childLabelAdapter.setSelectType(MODE_SORT);
            tabLayout.setVisibility(View.GONE);
            childLabelAdapter.setNewData(viewModel.getSortOptions());
            toggleSelector();
        } else if (v == typeButton) {//类型
            mode = MODE_TYPE;
            childLabelAdapter.setSelectType(MODE_TYPE);
            tabLayout.setVisibility(View.VISIBLE);
            childLabelAdapter.setNewData(viewModel.getSubTypeList());
            toggleSelector();
        } else if (v.getId() == R.id.img_back) {
            finish();
            hideSelector();
        } else {
            toggleSelector();
        }
    }
}
