/*
 * Builds the community home screen from a header, a looping banner pager with an indicator, a grid
 * of shortcut entrances and a mixed content feed. initView finds the views, creates both adapters
 * and attaches the click listeners. initListener obtains HomeViewModel and observes its banner,
 * entrance and feed LiveData. loadData then shows placeholder items and asks the view model to
 * load each section. initListener must run before loadData or onRefresh, because both use the
 * viewModel field it assigns, and results come back only through the observers, which fill the
 * pager, the grid and contentAdapter.
 */
package com.torlavex.module.community.fragment;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.adapter.HLQuickAdapter;
import com.torlavex.common.mySdk.kit.banner.LovePagerAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.common.mySdk.kit.vp.SuperViewPager;
import com.torlavex.common.mySdk.kit.vp.indicator.HLBaseVpIndicator;
import com.torlavex.common.mySdk.kit.vp.transformer.FadeOutTransformer;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.module.community.R;
import com.torlavex.module.community.activity.InterlocutorListActivity;
import com.torlavex.module.community.activity.NewsDetailsActivity;
import com.torlavex.module.community.activity.NewsListActivity;
import com.torlavex.module.community.activity.QuestionDetailActivity;
import com.torlavex.module.community.activity.WatchPointActivity;
import com.torlavex.module.community.adapter.BannerPagerAdapter;
import com.torlavex.module.community.core.data.entity.QuestionBean;
import com.torlavex.module.community.viewmodel.HomeViewModel;

import app.ui.list.item.ListItem;
import app.share.dialog.ShareDialog.ShareInfo;
import community.item.InterlocutorQuestionItem;
import community.item.NewsItem;
import community.item.WatchPointItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class HomeFragment extends BaseFragment implements MyRefreshLayout.RefreshListener {
    private SuperViewPager viewPager;
    private HLBaseVpIndicator indicator;
    private RecyclerView funcEntryRecycler;
    private EntranceBean.EntranceGridAdapter entranceAdapter;
    private RecyclerView contentRecycler;
    private HLAdapter contentAdapter;
    private MyRefreshLayout refreshLayout;

    private HomeViewModel viewModel;

    /**
     * Routes a shortcut tap by the entrance's numeric id. Ids 1 to 3 open the news, Q&A and
     * watch-point screens, 4 and 5 open web pages with a fixed title, and any other id does
     * nothing.
     */
    private final HLQuickAdapter.OnItemClickListener entranceClickListener = new HLQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLQuickAdapter adapter, View view, int position) {
            EntranceBean bean = entranceAdapter.getItem(position);
            if (bean.getId() == 1) {
                openActivity(NewsListActivity.class);
            } else if (bean.getId() == 2) {
                openActivity(InterlocutorListActivity.class);
            } else if (bean.getId() == 3) {
                openActivity(WatchPointActivity.class);
            } else if (bean.getId() == 4) {
                // The two web entries open pages inside WebViewActivity with a fixed title rather
                // than a native screen.
                WebViewActivity.openUrl(getContext(), "https://www.jin10.com/example/jin10.com.html?fontSize=14px&theme=white", "7*24小时资讯");
            } else if (bean.getId() == 5) {
                WebViewActivity.openUrl(getContext(), "https://rili-d.jin10.com/open.php?fontSize=14px&theme=primary", "财经日历");
            }
        }
    };

    /**
     * Dispatches on the view type, which is the item's layout resource. A news row opens its
     * detail by news id, a question row opens by QuestionBean.getId, and other rows ignore taps.
     */
    private final HLAdapter.OnItemClickListener contentClickListener = new HLAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(HLAdapter adapter, View view, int position) {
            ListItem item = contentAdapter.getItem(position);

            if (item.getViewType() == R.layout.community_item_trade_info) {
                // The cast assumes that rows with the trade-info layout are NewsItem instances;
                // any other class using that layout would throw ClassCastException here.
                TradeInfoBean bean = ((NewsItem) item).getNews();
                NewsDetailsActivity.start(getContext(), bean.getId());
            } else if (item.getViewType() == R.layout.community_item_interlocutor_question) {
                QuestionBean question = ((InterlocutorQuestionItem) item).getQuestion();
                QuestionDetailActivity.start(view.getContext(), question.getId());
            }
        }
    };

    /**
     * Handles taps on child views inside watch-point rows.
     */
    private final HLAdapter.OnChildClickListener contentChildClickListener = new HLAdapter.OnChildClickListener() {
        @Override
        public void onChildClick(HLAdapter adapter, View view, int position) {
            ListItem listItem = adapter.getItem(position);
            // Rows with other layouts fall through. Within a watch-point row, only the video cover
            // and the share icon react.
            if (listItem.getViewType() == R.layout.community_item_watch_point) {
                WatchPointItem item = ((WatchPointItem) listItem);
                WatchPointBean watchPoint = item.getWatchPoint();
                if (view.getId() == R.id.item_container_video_cover) {
                    // The bean's video path is appended to a fixed host prefix to form the
                    // playback address.
                    TxSimplePlayerActivity.startWithUrl(view.getContext(), "https://media.example/" + watchPoint.getVideoUrl());
                } else if (view.getId() == R.id.item_img_share) {
                    // The share dialog opens only after the teacher's portrait has loaded as a 200
                    // by 200 bitmap, which goes into the share info. If the image never becomes
                    // ready, no dialog appears.
                    HttpImageView.loadBitmap(getContext(), watchPoint.getTeacherHeadPortrait(), new SimpleTarget<Bitmap>(200, 200) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ShareInfo info = new ShareInfo()
                                    .setContent(watchPoint.getShareUrl())
                                    .setUrl(watchPoint.getTitle())
                                    .setBitmap(resource);
                            info.show(getActivity(), 0).show();
                        }
                    });
                }
            }
        }
    };

    /**
     * Called at the end of initView, after viewPager and indicator are bound. The indicator takes
     * its colours from the current skin, and registering the pager with the lifecycle lets it
     * receive this fragment's lifecycle events.
     */
    private void setupIndicatorAndPager() {
        viewPager.setCornerRadius(16);
        viewPager.setPageTransformer(true, new FadeOutTransformer());
        indicator.setIndicatorSpace(getResources().getDimensionPixelOffset(R.dimen.dp_4));
        indicator.setUpWithViewPager(viewPager);
        indicator.setSelectedColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        indicator.setUnSelectedColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryLight));
        getLifecycle().addObserver(viewPager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_home;
    }

    @Override
    public void initListener() {
        // The view model is created here, not in initView, and every later load call goes through
        // it.
        viewModel = new BaseViewModelProvider(this).get(HomeViewModel.class);
        // Each successful banner load builds a fresh adapter, and the indicator becomes visible
        // only once banners have arrived.
        viewModel.getBannerLiveData().observe(this, new SimpleObserver<List<BannerBean>>() {
            @Override
            public void onSuccess(List<BannerBean> result) {
                super.onSuccess(result);
                LovePagerAdapter<BannerBean> adapter = new BannerPagerAdapter();
                adapter.setItems(result);
                viewPager.setAdapter(adapter);
                indicator.setVisibility(View.VISIBLE);
            }
        });

        viewModel.getEntranceLiveData().observe(this, new Observer<List<EntranceBean>>() {
            @Override
            public void onChanged(List<EntranceBean> entrances) {
                // One grid column per entrance, so all shortcuts fit on a single row; an empty
                // list still gets one column, since GridLayoutManager rejects zero columns.
                GridLayoutManager manager = new GridLayoutManager(getContext(), Math.max(1, entrances.size()));
                funcEntryRecycler.setLayoutManager(manager);
                entranceAdapter.setNewData(entrances);
            }
        });

        // Each page is appended with addData instead of replacing the list, so rows appear in the
        // order the pages are emitted.
        viewModel.getFeedLiveData().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void onSuccess(PageBean<ListItem> page) {
                super.onSuccess(page);
                // Ends refreshing with true, whatever the page holds.
                refreshLayout.finishAll(true);
                contentAdapter.addData(page.getRows());
            }
        });
    }

    @Override
    public void initView(View root) {
        HeaderLayout header = root.findViewById(R.id.container_header);
        header.hideBackButton();
        header.setTitle("社区");
        refreshLayout = root.findViewById(R.id.container_refresh);
        viewPager = root.findViewById(R.id.container_loop_vp);
        indicator = root.findViewById(R.id.indicator_line);
        funcEntryRecycler = root.findViewById(R.id.rv_func_entry);
        contentRecycler = root.findViewById(R.id.rv_content);
        // Both adapters are kept in fields because the observers and the click listeners read them
        // later. The entrance grid gets its layout manager only when entrance data arrives.
        contentAdapter = new HLAdapter();
        entranceAdapter = new EntranceBean.EntranceGridAdapter();
        contentRecycler.setAdapter(contentAdapter);
        funcEntryRecycler.setAdapter(entranceAdapter);
        entranceAdapter.setOnItemClickListener(entranceClickListener);

        contentRecycler.addItemDecoration(new ListMarginDecoration(getContext()));
        contentAdapter.setOnItemClickListener(contentClickListener);
        contentAdapter.setOnChildClickListener(contentChildClickListener);
        // The fragment itself handles pull-to-refresh through onRefresh.
        refreshLayout.setOnMyRefreshListener(this);
        setupIndicatorAndPager();
    }

    @Override
    public void loadData() {
        // Placeholder items are set before any load starts, so the feed has content to show while
        // the requests run.
        List<ListItem> pendingData = viewModel.createPlaceholderItems();
        contentAdapter.setDataPending(pendingData);
        viewModel.loadBanners();
        viewModel.loadEntrances();
        viewModel.loadNews();
        viewModel.loadWatchPoints();
        viewModel.loadQuestions();
    }

    /**
     * A refresh reloads banners, news, watch points and questions, whose rows the placeholders
     * replace; the entrances sit in their own list and keep their earlier data.
     */
    @Override
    public void onRefresh() {
        viewModel.loadBanners();
        List<ListItem> pendingData = viewModel.createPlaceholderItems();
        contentAdapter.setDataPending(pendingData);
        viewModel.loadNews();
        viewModel.loadWatchPoints();
        viewModel.loadQuestions();
    }
}
