/*
 * Shows a pull-to-refresh, load-more list of watch-point items and handles taps on an item's video
 * cover and share icon. initView builds the adapter and refresh layout, initListener gets the
 * WatchPointViewModel and subscribes to its page stream, and loadData starts the first request.
 * loadData touches both viewModel and adapter, so both other methods must have run before it.
 * Every page result, whether from the first load, a refresh or a load-more, arrives through the
 * one observer, which uses the page's first and last flags to decide whether to replace or append
 * rows.
 */
package com.torlavex.module.community.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.item.ListItem;
import app.share.dialog.ShareDialog;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.decoration.ListMarginDecoration;
import com.torlavex.common.mySdk.entity.WatchPointBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.kit.player.TxSimplePlayerActivity;
import com.torlavex.common.mySdk.widget.HttpImageView;
import com.torlavex.common.mySdk.widget.MyRefreshLayout;
import com.torlavex.module.community.R;
import com.torlavex.module.community.viewmodel.WatchPointViewModel;

import community.item.WatchPointItem;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class WatchPointFragment extends BaseFragment implements MyRefreshLayout.LoadMoreListener, MyRefreshLayout.RefreshListener {
    private MyRefreshLayout refreshLayout;
    private HLAdapter adapter;
    private WatchPointViewModel viewModel;

    public static WatchPointFragment newInstance() {
        return new WatchPointFragment();
    }

    /**
     * Stores the id under the "id" key, which loadData reads back and passes to setTopic before
     * the first request; newInstance leaves the arguments null, so no topic is set.
     */
    public static Fragment newInstanceWithId(String id) {
        Fragment fragment = new WatchPointFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_watch_point;
    }

    @Override
    public void initListener() {
        BaseViewModelProvider provider = new BaseViewModelProvider(this);
        viewModel = provider.get(WatchPointViewModel.class);
        viewModel.observePointPage().observe(this, new SimpleObserver<PageBean<ListItem>>() {
            @Override
            public void showError(int code, String message) {
                super.showError(code, message);
                adapter.refreshLoadMoreState();
                refreshLayout.finishAll(false);
            }

            @Override
            public void onSuccess(PageBean<ListItem> data) {
                super.onSuccess(data);
                List<ListItem> list = data.getRows();
                refreshLayout.finishAll(data.isLastPage());
                // A first page replaces the whole list, or shows the empty row when it has no
                // rows, and any later page is appended. A refresh that returns a first page
                // therefore drops rows added by earlier load-more calls.
                if (data.isFirstPage()) {
                    if (list.isEmpty()) {
                        adapter.showEmptyItem();
                    } else {
                        adapter.setNewData(list);
                    }
                } else {
                    adapter.addData(list);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_content);
        refreshLayout = view.findViewById(R.id.container_refresh);
        refreshLayout.setOnMyLoadMoreListener(this);
        refreshLayout.setOnMyRefreshListener(this);
        recyclerView.setAdapter(adapter = new HLAdapter());
        recyclerView.addItemDecoration(new ListMarginDecoration(getContext()));
        adapter.setOnChildClickListener(new HLAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLAdapter adapter, View view, int pos) {
                ListItem item = adapter.getItem(pos);
                // Clicks on rows of any other layout, such as the empty row, are ignored; this
                // check is what makes the cast to WatchPointItem below hold.
                if (item.getViewType() != R.layout.community_item_watch_point) {
                    return;
                }
                WatchPointItem pointItem = (WatchPointItem) item;
                WatchPointBean point = pointItem.getWatchPoint();
                if (view.getId() == R.id.item_container_video_cover) {
                    // the video url is relative to the file host
                    TxSimplePlayerActivity.startWithUrl(view.getContext(), "https://media.example/" + point.getVideoUrl());
                } else if (view.getId() == R.id.item_img_share) {
                    // The teacher portrait is loaded as a 200 by 200 bitmap first, and the share
                    // dialog is built only once onResourceReady delivers it, so no dialog appears
                    // if that image load fails.
                    HttpImageView.loadBitmap(getContext(), point.getTeacherHeadPortrait(), new SimpleTarget<Bitmap>(200, 200) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            new ShareDialog.ShareInfo().setContent(point.getShareUrl())
                                    .setUrl(point.getTitle()).setBitmap(resource).show(getActivity(), 0)
                                    .show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            viewModel.setTopic(bundle.getString("id"));
        }
        // The empty row is shown before the first request; onSuccess later swaps it for real rows
        // through setNewData, or leaves it when the first page is empty.
        adapter.showEmptyItem();
        viewModel.loadPoints(true);
    }

    @Override
    public void onRefresh() {
        viewModel.loadPoints(true);
    }

    @Override
    public void onLoadMore() {
        viewModel.loadPoints(false);
    }
}
