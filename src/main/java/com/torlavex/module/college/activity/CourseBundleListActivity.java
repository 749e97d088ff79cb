/*
 * Shows one screen that lists courses or bundles in a paged refresh list, or hosts an exam
 * fragment instead, chosen by the content type in the launching intent. The static start methods
 * put a title and a type into the intent; initData reads them and calls switchContentType, which
 * stores the type in the view model and reloads its categories. A drop-down selector offers sort,
 * category and content-type choices, and the field currentType, shared by onClick and the label
 * click listener, says which of the three the child label list is showing. The view model's
 * LiveData streams drive the rest: categories fill the parent list, a selected category loads
 * content or the exam fragment, and course pages replace or extend the content list. initView and
 * initListener must both have run before initData, because switchContentType uses the views and
 * the viewModel they assign.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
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
import com.torlavex.module.college.core.data.entity.BundleBean;
import com.torlavex.module.college.core.data.entity.CourseBean;
import com.torlavex.module.college.fragment.ExamHomeFragment;
import com.torlavex.module.college.viewmodel.CourseBundleViewModel;

import app.platform.ThirdPartyConfig;
import app.ui.list.item.ListItem;
import college.item.BundleTemplate2Item;
import college.item.CourseTemplate2Item;

import java.util.List;

/**
 * 课程、班级、考试共用的列表界面
 * <p>
 * 根据传入的标题和内容类型切换分类列表与内容区域：
 * <li> 课程、班级：在刷新列表中展示内容
 * <li> 考试：在 container_web_view 中展示 ExamHomeFragment
 *
 * @see CourseBundleViewModel
 */
@SuppressWarnings("ConstantConditions")
public class CourseBundleListActivity extends BaseActivity
        implements MyRefreshLayout.RefreshListener, MyRefreshLayout.LoadMoreListener, View.OnClickListener {

    /**
     * Content type values; they travel in the intent extra and are also parsed from the
     * content-type selector ids, so they must stay 0, 1 and 2 to match switchContentType.
     */
    public static final int TYPE_COURSE = 0;

    public static final int TYPE_BUNDLE = 1;

    public static final int TYPE_EXAM = 2;

    /**
     * Intent key for the category title, which initData hands to the view model as the starting
     * category title.
     */
    private static final String EXTRA_TITLE = "extra_title";

    /**
     * Intent key for the content type; initData falls back to TYPE_COURSE when it is absent.
     */
    private static final String EXTRA_CONTENT_TYPE = "extra_content_type";

    /**
     * Tag under which the exam fragment is added, so showExamFragment can find the existing
     * instance instead of stacking a second one.
     */
    private final String fragmentTag = ExamHomeFragment.class.getSimpleName();

    private HeaderLayout headerLayout;
    private RecyclerView tabRecyclerView;
    private RecyclerView childLabelRecyclerView;
    private RadioButton listRadioButton;
    private RadioButton bundleRadioButton;
    private RadioGroup tabRadioGroup;
    private RecyclerView contentRecyclerView;
    private ViewGroup webViewContainer;

    private MyRefreshLayout refreshLayout;

    private TextView sortTextView;
    private TextView typeTextView;
    private TextView contentTextView;

    /**
     * Opens the selector with sort options (currentType 0).
     */
    private View sortButton;

    /**
     * Opens the selector with child categories and the parent category list (currentType 1).
     */
    private View typeButton;

    /**
     * Opens the selector with content types (currentType 2).
     */
    private View contentButton;

    /**
     * Drop-down panel holding the parent and child label lists; it is also a click target, and a
     * tap on it falls through onClick to toggleSelector, which closes it.
     */
    private View selectorContainer;

    private CourseBundleViewModel viewModel;

    private CourseParentTypeAdapter parentTypeAdapter;
    private CourseChildLabelAdapter childLabelAdapter;

    /**
     * Content list adapter; it shows an empty or error placeholder item in place of rows when
     * there is nothing to list.
     */
    private HLAdapter contentAdapter;

    /**
     * Which selector mode is open: 0 sort, 1 category, 2 content type. onClick sets it before the
     * panel opens, and childLabelClickListener reads it to decide what a tapped label means.
     */
    private int currentType;

    /**
     * 跳转到班级展示界面
     *
     * @param fromPage 分类标题
     */
    public static void startBundleList(Context context, String fromPage) {
        // All three start methods build the same intent and differ only in the content type value
        // they put in it.
        Intent intent = new Intent(context, CourseBundleListActivity.class);
        intent.putExtra(EXTRA_TITLE, fromPage);
        intent.putExtra(EXTRA_CONTENT_TYPE, TYPE_BUNDLE);
        context.startActivity(intent);
    }

    /**
     * 跳转到课程展示界面
     *
     * @param fromPage 分类标题
     */
    public static void startCourseList(Context context, String fromPage) {
        Intent intent = new Intent(context, CourseBundleListActivity.class);
        intent.putExtra(EXTRA_TITLE, fromPage);
        intent.putExtra(EXTRA_CONTENT_TYPE, TYPE_COURSE);
        context.startActivity(intent);
    }

    /**
     * 跳转到考试模块展示界面
     *
     * @param fromPage 分类标题
     */
    public static void startExamList(Context context, String fromPage) {
        Intent intent = new Intent(context, CourseBundleListActivity.class);
        intent.putExtra(EXTRA_TITLE, fromPage);
        intent.putExtra(EXTRA_CONTENT_TYPE, TYPE_EXAM);
        context.startActivity(intent);
    }

    /**
     * 切换模块时调整页面UI并重新加载分类
     * <li> 0：课程
     * <li> 1：班级
     * <li> 2：考试
     */
    private void switchContentType(int type) {
        // Stays empty for a type outside 0 to 2; visibility is then left as it was, yet the type
        // is still stored and categories still reload.
        String title = "";
        if (type == TYPE_COURSE) {
            title = getResources().getString(R.string.college_text_course);
            // Course and bundle share the list layout, so both make the refresh list visible and
            // hide the exam container.
            if (refreshLayout.getVisibility() == View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (webViewContainer.getVisibility() == View.VISIBLE) {
                webViewContainer.setVisibility(View.GONE);
            }
        } else if (type == TYPE_BUNDLE) {
            title = getResources().getString(R.string.college_text_bundle);
            if (refreshLayout.getVisibility() == View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            if (webViewContainer.getVisibility() == View.VISIBLE) {
                webViewContainer.setVisibility(View.GONE);
            }
        } else if (type == TYPE_EXAM) {
            title = getResources().getString(R.string.college_text_exam);
            // Exam swaps the areas; the fragment is only added from the login callback, so nothing
            // appears in the container until login succeeds.
            refreshLayout.setVisibility(View.GONE);
            webViewContainer.setVisibility(View.VISIBLE);
            ThirdPartyConfig.getInstance().requireLogin(this, this::showExamHome);
        }
        // Categories reload on every switch; when they arrive the categories observer clears the
        // content list and resets the selection for the new type.
        viewModel.setContentType(type);
        viewModel.loadCategories();
        contentTextView.setText(title);
        headerLayout.setTitle(title);
    }

    /**
     * 重置内容列表和刷新状态
     */
    private void resetContentList() {
        // Puts the empty placeholder in the list and ends refresh and load-more with false, so
        // load-more remains possible for the next query.
        contentAdapter.showEmptyItem();
        refreshLayout.finishAll(false);
    }

    /**
     * 初始化一级分类列表
     */
    private void initParentTypeList() {
        parentTypeAdapter = new CourseParentTypeAdapter(getApplicationContext());
        LinearLayoutManager llm = new LinearLayoutManager(this);
        tabRecyclerView.setLayoutManager(llm);
        tabRecyclerView.setAdapter(parentTypeAdapter);
        // 一级分类点击：更新二级分类；点击第一项时直接按该分类加载数据
        parentTypeAdapter.setOnItemClickListener(new HLQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                // Stores this parent's children in the view model first, so a later tap on the
                // category button shows them.
                TypeBean bean = parentTypeAdapter.getItem(position);
                viewModel.setChildCategories(bean.getChildren());
                parentTypeAdapter.setSelectedPosition(position);
                // Position 0 has no child picking step: it closes the selector and loads content
                // for the parent id directly. Any other position only fills the child label list,
                // and content loads when a child is tapped.
                if (position == 0) {
                    resetContentList();
                    typeTextView.setText(bean.getTitle());
                    childLabelAdapter.removeAll();
                    toggleSelector();
                    if (viewModel.getContentType() == TYPE_EXAM) {
                        showExamFragment(bean.getId());
                    } else {
                        viewModel.applyCategory(true, bean.getId());
                    }
                } else {
                    childLabelAdapter.setNewData(bean.getChildren());
                }
            }
        });
    }

    /**
     * 展示考试首页
     */
    private void showExamHome() {
        // Opens the exam home with id "0"; on the first call this just adds the fragment, because
        // an id is only forwarded to a fragment that is already attached.
        showExamFragment("0");
    }

    /**
     * 添加考试页面；已添加时按分类id重新加载
     */
    private void showExamFragment(String id) {
        FragmentManager manager = getSupportFragmentManager();
        // Reuses the tagged instance if the manager still holds it, for example after the activity
        // is recreated.
        Fragment fragment = manager.findFragmentByTag(fragmentTag);
        if (fragment == null) {
            fragment = new ExamHomeFragment();
        }
        // A fragment that is not yet attached is added to container_web_view without receiving the
        // id; an attached one reloads its subject list for the id, e.g. choosing category "5"
        // calls loadSubjectList("5").
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.container_web_view, fragment, fragmentTag);
            transaction.commit();
        } else {
            ((ExamHomeFragment) fragment).loadSubjectList(id);
        }
    }

    /**
     * 选中一级分类并滚动到该位置
     */
    private void scrollToParentType(int position) {
        // Highlights the position and scrolls so it is on screen.
        parentTypeAdapter.setSelectedPosition(position);
        tabRecyclerView.scrollToPosition(position);
    }

    /**
     * 切换选择器的显示状态
     */
    private void toggleSelector() {
        // Each call flips the panel, so callers that open it and then confirm a choice each call
        // this once, leaving it closed.
        selectorContainer.setVisibility(
                selectorContainer.getVisibility() == View.VISIBLE ?
                        View.GONE : View.VISIBLE
        );
    }

    /**
     * Unlike toggleSelector, this only ever hides the panel.
     */
    private void hideSelector() {
        if (selectorContainer.getVisibility() == View.VISIBLE) {
            selectorContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more asks the view model to reload; the courses observer then appends non-first
        // pages.
        viewModel.reload();
    }

    @Override
    public void onClick(View v) {
        // Each mode sets currentType and the adapter's select type to the same value, then refills
        // the label list. The parent category list is visible only in mode 1.
        if (v == sortButton) {
            currentType = 0;
            childLabelAdapter.setSelectType(0);
            tabRecyclerView.setVisibility(View.GONE);
            childLabelAdapter.setNewData(viewModel.getSortOptions());
        } else if (v == typeButton) {
            currentType = 1;
            childLabelAdapter.setSelectType(1);
            childLabelAdapter.setNewData(viewModel.getChildCategories());
            tabRecyclerView.setVisibility(View.VISIBLE);
        } else if (v == contentButton) {
            currentType = 2;
            childLabelAdapter.setSelectType(2);
            tabRecyclerView.setVisibility(View.GONE);
            childLabelAdapter.setNewData(viewModel.getContentTypes());
        } else if (v.getId() == R.id.img_back) {
            finish();
            hideSelector();
            return;
        }
        // Reached for the three selector buttons and for a tap on the panel itself, which closes
        // it.
        toggleSelector();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public int getLayoutId() {
        // Layout providing every view id that initView looks up.
        return R.layout.college_activity_course_bundle_list;
    }

    @Override
    public void initData() {
        // 获取上层传入的参数
        Intent intent = getIntent();
        String fromPage = intent.getStringExtra(EXTRA_TITLE);
        // A missing type extra defaults to the course list.
        int type = intent.getIntExtra(EXTRA_CONTENT_TYPE, TYPE_COURSE);
        viewModel.setCategoryTitle(fromPage);
        // Both viewModel, set in initListener, and the views, set in initView, must already exist
        // here.
        switchContentType(type);
    }

    @Override
    public void initListener() {
        // Created here, so the observers below and every later viewModel call depend on
        // initListener running first.
        viewModel = new BaseViewModelProvider(this).get(CourseBundleViewModel.class);

        viewModel.observeCategories().observe(this, new SimpleObserver<List<TypeBean>>(this) {
            @Override
            public void onSuccess(List<TypeBean> data) {
                super.onSuccess(data);
                // New categories replace the parent list and clear old content, then findCategory
                // is called on the view model.
                parentTypeAdapter.setNewData(data);
                resetContentList();
                viewModel.findCategory();
            }
        });
        viewModel.observeCourses().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                contentAdapter.showErrorItem();
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ListItem> data) {
                super.onSuccess(data);
                // Passing isLastPage tells the refresh layout whether more pages can be loaded.
                refreshLayout.finishAll(data.isLastPage());
                List<ListItem> list = data.getRows();
                // Later pages are always appended, even when empty.
                if (data.isFirstPage()) {
                    // An empty first page shows the placeholder instead of an empty list; a
                    // non-empty one replaces whatever was shown.
                    if (list.isEmpty()) {
                        contentAdapter.showEmptyItem();
                    } else {
                        contentAdapter.setNewData(list);
                    }
                } else {
                    contentAdapter.addData(list);
                }
            }
        });
        viewModel.observeSelectedCategory().observe(this, new Observer<CourseBundleViewModel.CategorySelection>() {
            @Override
            public void onChanged(CourseBundleViewModel.CategorySelection selection) {
                // Applies a selection published by the view model: updates the category label,
                // stores its children and highlights its index before loading content or the exam
                // fragment.
                TypeBean bean = selection.getCategory();
                typeTextView.setText(bean.getTitle());
                viewModel.setChildCategories(bean.getChildren());
                parentTypeAdapter.setSelectedPosition(selection.getIndex());
                // Exam content is loaded by the fragment, not by the view model's paged query.
                if (viewModel.getContentType() == TYPE_EXAM) {
                    showExamFragment(bean.getId());
                } else {
                    viewModel.applyCategory(true, bean.getId());
                }
            }
        });
    }

    @Override
    public void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.container_header);
        tabRecyclerView = (RecyclerView) findViewById(R.id.tab_layout);
        childLabelRecyclerView = (RecyclerView) findViewById(R.id.rv_child_label);
        listRadioButton = (RadioButton) findViewById(R.id.radio_btn_list);
        bundleRadioButton = (RadioButton) findViewById(R.id.radio_btn_bundle);
        tabRadioGroup = (RadioGroup) findViewById(R.id.radio_tab);
        contentRecyclerView = (RecyclerView) findViewById(R.id.rv_content);
        refreshLayout = (MyRefreshLayout) findViewById(R.id.container_refresh);
        sortButton = findViewById(R.id.btn_select_sort);
        typeButton = findViewById(R.id.btn_select_type);
        contentButton = findViewById(R.id.btn_select_content);
        sortTextView = (TextView) findViewById(R.id.tv_select_sort);
        typeTextView = (TextView) findViewById(R.id.tv_select_type);
        contentTextView = (TextView) findViewById(R.id.tv_select_content);
        selectorContainer = findViewById(R.id.container_selector);
        webViewContainer = (ViewGroup) findViewById(R.id.container_web_view);

        // One listener handles all these views; onClick tells them apart by view reference, or by
        // id for the back view.
        selectorContainer.setOnClickListener(this);
        typeButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        contentButton.setOnClickListener(this);
        headerLayout.setOnBackClickListener(this);

        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentRecyclerView.addItemDecoration(new ListMarginDecoration(this));
        initParentTypeList();

        // Only load-more is registered here; onRefresh is never hooked up in this class.
        refreshLayout.setOnMyLoadMoreListener(this);

        contentAdapter = new HLAdapter();
        contentAdapter.setOnItemClickListener(new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View view, int position) {
                ListItem item = contentAdapter.getItem(position);
                // The row's layout id decides which detail screen opens; rows of any other layout
                // ignore taps.
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseBean bean = ((CourseTemplate2Item) item).getCourse();
                    CourseDetailsActivity.start(CourseBundleListActivity.this, bean.getId());
                } else if (item.getViewType() == R.layout.college_item_bundle_template_2) {
                    BundleBean bean = ((BundleTemplate2Item) item).getBundle();
                    BundleDetailsActivity.start(CourseBundleListActivity.this, bean.getId());
                }
            }
        });
        contentRecyclerView.setAdapter(contentAdapter);

        // The same child label adapter serves all three selector modes; currentType tells the
        // shared click listener how to read a tapped label.
        childLabelRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        childLabelAdapter = new CourseChildLabelAdapter();
        childLabelRecyclerView.setAdapter(childLabelAdapter);
        childLabelAdapter.setOnItemClickListener(childLabelClickListener);
    }

    /**
     * 选择器条目的点击处理：分类（1）、排序（0）、内容类型（2）
     */
    private HLQuickAdapter.OnItemClickListener childLabelClickListener =
            new HLQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HLQuickAdapter adapter, View view, int position) {
                    // Every choice clears the content list first, so old rows never stay under a
                    // new query.
                    TypeBean bean = childLabelAdapter.getItem(position);
                    String id = bean.getId();
                    resetContentList();
                    // A category pick also becomes the stored category title, and exam content
                    // goes to the fragment instead of the paged query.
                    if (currentType == 1) {
                        childLabelAdapter.setType1Position(position);
                        String title;
                        // 选择全部分类后，使用上层分类名称
                        if (bean.getTitle().equals("全部")) {
                            title = bean.getParentTitle();
                        } else {
                            title = bean.getTitle();
                        }
                        typeTextView.setText(title);
                        // 保存为当前标题
                        viewModel.setCategoryTitle(title);
                        if (viewModel.getContentType() == TYPE_EXAM) {
                            showExamFragment(id);
                        } else {
                            viewModel.applyCategory(true, id);
                        }
                    } else if (currentType == 0) {
                        // For a sort option the label id is parsed as an integer and passed to
                        // setPageSize; an id that is not numeric throws NumberFormatException.
                        childLabelAdapter.setAllPosition(position);
                        sortTextView.setText(bean.getTitle());
                        viewModel.setPageSize(Integer.parseInt(id));
                    } else if (currentType == 2) {
                        // 切换具体的类型：课程、班级、考试
                        childLabelAdapter.setType2Position(position);
                        // The content-type label's id is parsed to 0, 1 or 2, e.g. "1" switches to
                        // bundles and reloads their categories.
                        int type = Integer.parseInt(id);
                        switchContentType(type);
                    }
                    // Closes the panel after any choice, since it was opened by the matching
                    // toggle in onClick.
                    toggleSelector();
                }
            };

}
