/*
 * Builds the college home screen: a logo, search and message bar, a banner carousel, a grid of
 * function entries and a two-column content list of courses, bundles, live rooms, trade info and
 * watch points. initView finds the views and creates the adapters, and initListener gets the two
 * view models and subscribes to their results. loadData starts the requests, whose results come
 * back through those subscriptions. Pull-to-refresh clears the margin decoration and runs loadData
 * again. Clicks on entries, list items and item children go to detail, list, web or player
 * screens, chosen by entry target type, item view type or module id.
 */
package com.torlavex.module.college.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.common.mySdk.kit.vp.SuperViewPager;
import com.torlavex.common.mySdk.kit.vp.indicator.HLBaseVpIndicator;
import com.torlavex.common.mySdk.kit.vp.transformer.FadeOutTransformer;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.library.room.entity.FuncTabBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.BundleDetailsActivity;
import com.torlavex.module.college.activity.CourseBundleListActivity;
import com.torlavex.module.college.activity.CourseDetailsActivity;
import com.torlavex.module.college.activity.FuncManagerActivity;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.activity.LiveListActivity;
import com.torlavex.module.college.activity.MessageNoticeListActivity;
import com.torlavex.module.college.activity.SearchConditionActivity;
import com.torlavex.module.college.activity.TeacherListActivity;
import com.torlavex.module.college.adapter.BannerPagerAdapter;
import com.torlavex.module.college.core.data.entity.BundleBean;
import com.torlavex.module.college.core.data.entity.CourseBean;
import com.torlavex.module.college.core.data.entity.TitleBean;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.core.data.entity.live.LivingBean;
import com.torlavex.module.college.decoration.TemplateMarginDecoration;
import com.torlavex.module.college.viewmodel.CollegeHomeViewModel;
import com.torlavex.module.college.viewmodel.FuncEntryViewModel;

import app.ui.list.item.ListItem;
import app.platform.ThirdPartyConfig;
import app.route.Router;
import app.share.dialog.ShareDialog.ShareInfo;
import college.adapter.FuncTabItem;
import college.item.BottomMoreItem;
import college.item.BundleTemplate1Item;
import college.item.BundleTemplate2Item;
import college.item.CourseTemplate1Item;
import college.item.CourseTemplate2Item;
import college.item.CourseTemplate3Item;
import college.item.CourseTemplate4Item;
import college.item.LiveItem;
import college.item.LivingItem;
import college.item.TitleItem;
import college.item.TradeInfoItem;
import college.item.WatchPointItem;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own click listener for the search and message views, and as the refresh listener
 * of the pull-to-refresh layout.
 */
public class CollegeHomeFragment extends BaseFragment
        implements View.OnClickListener, MyRefreshLayout.RefreshListener {

    private MyRefreshLayout refreshLayout;
    private HttpImageView logoImage;
    private TextView searchText;
    private ImageView noticeImage;
    private TextView messageNumberText;
    private FrameLayout systemMessageContainer;
    private LinearLayout headerContainer;
    private SuperViewPager loopViewPager;
    private HLBaseVpIndicator bannerIndicator;

    /**
     * Content list adapter; its items set their own grid span, and clicks on them are dispatched
     * by view type.
     */
    private HLAdapter contentAdapter;
    private HLAdapter funcEntryAdapter;
    /**
     * Holds the current content items so it can space them per template; it gets each successful
     * course result and is cleared on refresh.
     */
    private TemplateMarginDecoration marginDecoration;

    /**
     * Both view models are created in initListener, so loadData and the click paths that use them
     * depend on initListener having run.
     */
    private CollegeHomeViewModel homeViewModel;
    private FuncEntryViewModel funcEntryViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_home;
    }

    @Override
    public void initListener() {
        BaseViewModelProvider provider = new BaseViewModelProvider(this);
        homeViewModel = provider.get(CollegeHomeViewModel.class);
        funcEntryViewModel = provider.get(FuncEntryViewModel.class);

        // Tenant config is observed with this fragment as lifecycle owner; each config it delivers
        // reloads the logo, with the default logo as placeholder.
        TenantConfigBean.onGetTenantConfigResult().observe(this, tenantConfigBean -> {
            logoImage.loadWithPlaceholder(tenantConfigBean.getSystem_tenant_logo(),
                R.drawable.ic_default_logo);
        });
        // Only a successful banner result touches the carousel: each result builds and sets a new
        // pager adapter, and this is the only place the indicator is made visible.
        homeViewModel.observeBanners().observe(this, new SimpleObserver<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> list) {
                super.onSuccess(list);
                LovePagerAdapter<BannerBean> adapter = new BannerPagerAdapter();
                adapter.setItems(list);
                loopViewPager.setAdapter(adapter);
                bannerIndicator.setVisibility(View.VISIBLE);
            }
        });
        // While entries load, placeholder entries fill the grid; a successful result replaces them
        // as a whole.
        funcEntryViewModel.getEntries().observe(this, new SimpleObserver<List<ListItem>>() {
            @Override
            public void showLoading() {
                super.showLoading();
                funcEntryAdapter.setNewData(funcEntryViewModel.placeholderEntries());
            }

            @Override
            public void onSuccess(List<ListItem> list) {
                super.onSuccess(list);
                funcEntryAdapter.setNewData(list);
            }
        });
        // The course observer drives both the content list and the refresh indicator; only its
        // error and success paths call finishAll, so the indicator stops when the course result
        // comes back, whatever the other loads do.
        homeViewModel.observeCourses().observe(this, new SimpleObserver<ArrayList<ListItem>>() {
            @Override
            public void showError(int code, String errorText) {
                super.showError(code, errorText);
                refreshLayout.finishAll(true);
                // On error the list shows an error item in place of the placeholders set during
                // loading.
                contentAdapter.showErrorItem();
            }

            @Override
            public void showLoading() {
                super.showLoading();
                // Placeholders are set at loading time, so a refresh first swaps the current list
                // for placeholder courses before the new data arrives.
                contentAdapter.setNewData(homeViewModel.createPlaceholderCourses());
            }

            @Override
            public void onSuccess(ArrayList<ListItem> list) {
                super.onSuccess(list);
                refreshLayout.finishAll(true);
                marginDecoration.setItems(list);
                // The margin decoration is still given an empty list first, so stale offsets from
                // an earlier load don't remain.
                if (list.isEmpty()) {
                    contentAdapter.showEmptyItem();
                } else {
                    contentAdapter.setNewData(list);
                }
            }
        });
        // Unread count badge: null and zero both hide it; any other value, for example 3, is shown
        // as the text "3".
        homeViewModel.observeCount().observe(this, new SimpleObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                super.onSuccess(integer);
                if (integer == null) {
                    messageNumberText.setVisibility(View.GONE);
                    return;
                }
                if (integer == 0) {
                    messageNumberText.setVisibility(View.GONE);
                } else {
                    messageNumberText.setText(String.valueOf(integer));
                    messageNumberText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // Every view is looked up in the layout from getLayoutId; the fields must be set before
        // setupBanner and the observers use them.
        refreshLayout = view.findViewById(R.id.container_refresh);
        logoImage = view.findViewById(R.id.img_logo);
        searchText = view.findViewById(R.id.tv_go_search);
        noticeImage = view.findViewById(R.id.img_notice);
        messageNumberText = view.findViewById(R.id.tv_message_number);
        systemMessageContainer = view.findViewById(R.id.container_system_message);
        headerContainer = view.findViewById(R.id.container_header);
        loopViewPager = view.findViewById(R.id.container_loop_vp);
        bannerIndicator = view.findViewById(R.id.indicator_circular);
        // The two RecyclerViews are only needed here to attach their adapters and layout, so they
        // are not kept as fields.
        RecyclerView funcEntryRecyclerView = view.findViewById(R.id.rv_func_entry);
        RecyclerView recyclerView = view.findViewById(R.id.rv_content);

        // The banner is styled before any data arrives; its adapter is only added later by the
        // banner observer.
        setupBanner();

        refreshLayout.setOnMyRefreshListener(this);
        contentAdapter = new HLAdapter();
        funcEntryAdapter = new HLAdapter();
        marginDecoration = new TemplateMarginDecoration(getContext());
        funcEntryRecyclerView.setAdapter(funcEntryAdapter);
        // Two spans per row; the span lookup lets each item take one span (half width) or both
        // (full width).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(contentAdapter);
        // Adds the decoration that spaces items according to the items it was last given.
        recyclerView.addItemDecoration(marginDecoration);

        searchText.setOnClickListener(this);
        systemMessageContainer.setOnClickListener(this);
        // Function entries react only to whole-item clicks; content items react to both item and
        // child clicks.
        funcEntryAdapter.setOnItemClickListener(funcClickListener);
        contentAdapter.setOnItemClickListener(contentClickListener);
        contentAdapter.setOnChildClickListener(childClickListener);
    }

    /**
     * Courses are requested before banners, function entries and the unread count. The loads are
     * started one after another without waiting for each other.
     */
    @Override
    public void loadData() {
        // Each load reports through the observers registered in initListener, so the views only
        // change once those observers receive a result.
        homeViewModel.loadCourses();
        homeViewModel.loadBanners();
        funcEntryViewModel.loadEntries();
        homeViewModel.loadCount();
    }

    private void setupBanner() {
        loopViewPager.setCornerRadius(16);
        loopViewPager.setPageTransformer(true, new FadeOutTransformer());
        bannerIndicator.setUpWithViewPager(loopViewPager);
        // Indicator spacing comes from a dimension resource, and the colours are read through the
        // skin library so they follow the active skin.
        bannerIndicator.setIndicatorSpace(getResources()
                                              .getDimensionPixelOffset(R.dimen.dp_4));
        bannerIndicator.setSelectedColor(
            SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        bannerIndicator.setUnSelectedColor(
            SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLight));
        // The view pager is added as a lifecycle observer of this fragment, so it receives the
        // fragment's lifecycle events.
        getLifecycle().addObserver(loopViewPager);
    }

    @Override
    public void onClick(View v) {
        // The search text opens search with an empty condition; the message container, which
        // carries the unread count, opens the message notices.
        if (v == searchText) {
            SearchConditionActivity.start(getContext(), "");
        } else if (v == systemMessageContainer) {
            openActivity(MessageNoticeListActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one openFuncManager uses; only an OK result that carries data
        // replaces the entries.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            // The edited tab list comes back under the "list" extra and is turned into entries
            // locally, with no new request.
            ArrayList<FuncTabBean> list = data.getParcelableArrayListExtra("list");
            funcEntryAdapter.setNewData(funcEntryViewModel.toEntries(list));
        }
    }

    private final int defaultType = 0;

    /**
     * Dispatches on view type, which is the item's layout resource id, and casts the item to the
     * class that goes with that layout; any view type not listed here does nothing.
     */
    private HLAdapter.OnItemClickListener contentClickListener =
        new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View container, int position) {
                ListItem item = adapter.getItem(position);
                // All four course templates lead to course details by course id, and both bundle
                // templates lead to bundle details by bundle id.
                if (item.getViewType() == R.layout.college_item_course_template_2) {
                    CourseBean bean = ((CourseTemplate2Item) item).getCourse();
                    CourseDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() ==
                    R.layout.college_item_course_template_1) {
                    CourseBean bean = ((CourseTemplate1Item) item).getCourse();
                    CourseDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() ==
                    R.layout.college_item_course_template_3) {
                    CourseBean bean = ((CourseTemplate3Item) item).getCourse();
                    CourseDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() ==
                    R.layout.college_item_course_template_4) {
                    CourseBean bean = ((CourseTemplate4Item) item).getCourse();
                    CourseDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() ==
                    R.layout.college_item_bundle_template_2) {
                    BundleBean bean = ((BundleTemplate2Item) item).getBundle();
                    BundleDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() ==
                    R.layout.college_item_bundle_template_1) {
                    BundleBean bean = ((BundleTemplate1Item) item).getBundle();
                    BundleDetailsActivity.start(container.getContext(), bean.getId());
                } else if (item.getViewType() == R.layout.college_item_bottom_more) {
                    // the item carries the id of the module it belongs to
                    BottomMoreItem bottomMore = (BottomMoreItem) item;
                    // Bottom "more" items reuse their text field as a module id, matched exactly
                    // against the same ids as the module titles below. Only the teacher, course,
                    // news, live, bundle and watch-point ids lead anywhere; any other text makes
                    // the click do nothing.
                    if (bottomMore.getText().equals("1000000000100000900")) {
                        // The teacher list is opened through a static helper that is identical to
                        // the ones used for function entries and module titles.
                        startTeacherListFromBottom(CollegeHomeFragment.this, TeacherListActivity.class);
                    } else if (bottomMore.getText().equals("1000000000100000100")) {
                        // Course and bundle lists opened from bottom items get a fixed title,
                        // while function entries pass their tab title.
                        CourseBundleListActivity.startCourseList(getContext(), "课程");
                    } else if (bottomMore.getText().equals("1000000000100000700")) {
                        Router.getInstance().getNavService().openHome(getContext());
                    } else if (bottomMore.getText().equals("1000000000100000400")) {
                        LiveListActivity.launch(container.getContext());
                    } else if (bottomMore.getText().equals("1000000000100000200")) {
                        CourseBundleListActivity.startBundleList(getContext(), "套餐");
                    } else if (bottomMore.getText().equals("1000000000100000600")) {
                        Router.getInstance().getNavService().openBack(getContext());
                    }
                } else if (item.getViewType() == R.layout.college_item_trade_info) {
                    //商贸信息
                    TradeInfoBean bean = ((TradeInfoItem) item).getTradeInfo();
                    // Trade info opens a web page through the router's navigation service, keyed
                    // by the trade info id.
                    Router.getInstance().getNavService().openWeb(getContext(), bean.getId());
                } else if (item.getViewType() == R.layout.college_item_living_template) {
                    //直播中
                    LivingBean bean = ((LivingItem) item).getLiving();
                    // Items for live rooms that are on air open the live room directly by id.
                    LiveActivity.launch(getContext(), bean.getId());
                } else if (item.getViewType() == R.layout.college_item_watch_point_template) {
                    // watch point items react to child clicks only
                } else if (item.getViewType() == R.layout.college_item_live_template) {
                    //直播间
                    LiveBean bean = ((LiveItem) item).getLive();
                    // Live-room items react only when their type is TYPE_ADVANCE, opening course
                    // details with the live id; other live types ignore the item click.
                    if (bean.getLiveType() == LiveBean.TYPE_ADVANCE) {
                        CourseDetailsActivity.start(getContext(), bean.getId());
                    }
                }
            }
        };
    /**
     * Handles taps in the function entry grid; the destination depends only on the tapped tab's
     * target type.
     */
    private HLAdapter.OnItemClickListener funcClickListener =
        new HLAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HLAdapter adapter, View container, int position) {
                // The tapped entry is cast to FuncTabItem to read its tab, whose title is passed
                // on as the list title for course, bundle and exam lists.
                FuncTabBean tab =
                    ((FuncTabItem) adapter.getItemAs(position)).getTab();
                // Tab target types pick the destination: 1 course list, 2 teachers, 3 watch points,
                // 4 news, 5 live list, 6 bundle list, 7 exam list. Any other value does nothing.
                if (tab.getTargetType() == 1) {
                    // course
                    CourseBundleListActivity.startCourseList(container.getContext(), tab.getTitle());
                } else if (tab.getTargetType() == 2) {
                    // teacher
                    startTeacherListFromFunc(CollegeHomeFragment.this, TeacherListActivity.class);
                } else if (tab.getTargetType() == 3) {
                    Router.getInstance().getNavService().openBack(getContext());
                } else if (tab.getTargetType() == 4) {
                    Router.getInstance().getNavService().openHome(getContext());
                } else if (tab.getTargetType() == 5) {
                    LiveListActivity.launch(getContext());
                } else if (tab.getTargetType() == 6) {
                    // bundle
                    CourseBundleListActivity.startBundleList(container.getContext(), tab.getTitle());
                } else if (tab.getTargetType() == 7) {
                    // The exam list, like the function manager below, opens only through
                    // requireLogin, which takes the action to run as a callback.
                    ThirdPartyConfig.getInstance()
                                    .requireLogin(getContext(),
                                        () -> CourseBundleListActivity.startExamList(container.getContext(),
                                            tab.getTitle()));
                } else if (tab.getTargetType() == -1) {
                    // Target type -1 opens the function manager, and its result comes back in
                    // onActivityResult.
                    ThirdPartyConfig.getInstance().requireLogin(getContext(),
                        this::openFuncManager);
                }
            }

            // Starts the manager with request code 0, the code onActivityResult checks before it
            // takes the returned tab list.
            private void openFuncManager() {
                Intent intent = new Intent(getActivity(), FuncManagerActivity.class);
                startActivityForResult(intent, 0);
            }
        };
    /**
     * Child clicks carry the clicked child view, which picks the action for watch points; module
     * titles react to any child click.
     */
    private HLAdapter.OnChildClickListener childClickListener =
        new HLAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                // Module titles are matched by id against the same id strings as bottom "more"
                // items, plus one more id that also leads to the live list; a title id with no
                // match does nothing.
                if (item.getViewType() == R.layout.college_item_module_title) {
                    // The item is read again from contentAdapter; this listener is only attached
                    // to contentAdapter, so it is the same item as above.
                    TitleBean bean =
                        ((TitleItem) contentAdapter.getItemAs(position)).getTitleBean();
                    if (bean.getId().equals("1000000000100000900")) {
                        startTeacherListFromModule(CollegeHomeFragment.this, TeacherListActivity.class);
                    } else if (bean.getId().equals("1000000000100000100")) {
                        CourseBundleListActivity.startCourseList(getContext(), "课程");
                    } else if (bean.getId().equals("1000000000100000700")) {
                        Router.getInstance().getNavService().openHome(getContext());
                    } else if (bean.getId().equals("1000000000100000400") ||
                        bean.getId().equals("1000000000100000300")) {
                        LiveListActivity.launch(view.getContext());
                    } else if (bean.getId().equals("1000000000100000200")) {
                        CourseBundleListActivity.startBundleList(getContext(), "套餐");
                    } else if (bean.getId().equals("1000000000100000600")) {
                        Router.getInstance().getNavService().openBack(getContext());
                    }
                } else if (item.getViewType() == R.layout.college_item_watch_point_template) {
                    WatchPointBean watchPoint = ((WatchPointItem) item).getWatchPoint();
                    // On a watch point, the video cover plays the video at a fixed prefix joined
                    // to the item's video url, and the share icon first loads the teacher
                    // portrait.
                    if (view.getId() == R.id.item_container_video_cover) {
                        TxSimplePlayerActivity.startWithUrl(view.getContext(),
                            "https://media.example/" +
                                watchPoint.getVideoUrl());
                    } else if (view.getId() == R.id.item_img_share) {
                        // The portrait is loaded as a 200 by 200 bitmap, and the share dialog is
                        // only built in onResourceReady, so it appears only once that bitmap is
                        // ready.
                        HttpImageView.loadBitmap(getContext(),
                            watchPoint.getTeacherHeadPortrait(),
                            new SimpleTarget<Bitmap>(200, 200) {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource,
                                    @Nullable Transition<? super Bitmap> transition) {
                                    ShareInfo info = new ShareInfo().setContent(
                                                                        watchPoint.getShareUrl())
                                                                    .setUrl(
                                                                        watchPoint.getTitle())
                                                                    .setBitmap(resource);
                                    info.show(getActivity(), 0).show();
                                }
                            });
                    }
                }
            }
        };
    /**
     * Asks the content item at each position for its span size out of the grid's two spans; an
     * item that returns 2 fills the row, and one that returns 1 sits beside another.
     */
    private GridLayoutManager.SpanSizeLookup spanSizeLookup =
        new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return contentAdapter.getItem(position).getSpanSize();
            }
        };

    private static void ignoreView(View view) {
    }

    /**
     * Public hook that requests the function entries again; the result goes through the entry
     * observer, which shows placeholders first.
     */
    public void refreshFuncEntries() {
        funcEntryViewModel.loadEntries();
    }

    /**
     * Each of these three helpers only opens the given activity class through the fragment; they
     * differ only in name, one each for the bottom item, function entry and module title paths.
     */
    public static void startTeacherListFromBottom(CollegeHomeFragment fragment,
        Class teacherListActivityClass) {
        fragment.openActivity(teacherListActivityClass);
    }

    public static void startTeacherListFromFunc(CollegeHomeFragment fragment,
        Class teacherListActivityClass) {
        fragment.openActivity(teacherListActivityClass);
    }

    public static void startTeacherListFromModule(CollegeHomeFragment fragment,
        Class teacherListActivityClass) {
        fragment.openActivity(teacherListActivityClass);
    }

    /**
     * The margin decoration is cleared before reloading so it holds no items from the previous
     * load; the course observer then shows placeholders and ends the refresh when courses return.
     */
    @Override
    public void onRefresh() {
        marginDecoration.clearItems();
        loadData();
    }

}
