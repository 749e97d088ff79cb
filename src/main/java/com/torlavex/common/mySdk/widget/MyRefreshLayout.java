/*
 * A SmartRefreshLayout that takes the library's own RefreshListener and LoadMoreListener
 * interfaces instead of its listeners. Each setter stores the callback and then installs a wrapper
 * that forwards the library event to it. finishAll stops whatever animation is running and then
 * ends the load-more state as either no more data or not successful.
 */
package com.torlavex.common.mySdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 自定义SmartRefreshLayout，提供加载和刷新的监听
 */
public class MyRefreshLayout extends SmartRefreshLayout {
    public MyRefreshLayout(Context context) {
        super(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 定义下拉刷新的接口
     */
    public interface RefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh();
    }

    public interface LoadMoreListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

    /**
     * Both stay null until their setter runs; each setter stores its listener before installing
     * the wrapper that reads it.
     */
    private RefreshListener refreshListener;
    private LoadMoreListener loadMoreListener;

    private void initRefreshListener() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reads the field on every event, so a later setter call takes effect at once.
                refreshListener.onRefresh();
            }
        });
    }

    private void initLoadMoreListener() {
        setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreListener.onLoadMore();
            }
        });
    }

    /**
     * 直接关闭状态停止所有动画
     *
     * @param state 决定收尾的方式
     */
    public void finishAll(boolean state) {
        // Stops only the animations that are running, before the final call below.
        if (isLoading()) {
            finishLoadMore();
        }
        if (isRefreshing()) {
            finishRefresh();
        }
        // state picks which of the two final calls runs; false passes false to finishLoadMore.
        if (state) {
            // Marks the footer as having no more data.
            finishLoadMoreWithNoMoreData();
        } else {
            // finishLoadMore(false) ends loading with success set to false.
            finishLoadMore(false);
        }
    }

    /**
     * 停止加载更多的动画
     */
    public void stopLoadingMore() {
        super.finishLoadMore();
    }

    /**
     * 停止刷新的动画
     */
    public void stopRefreshing() {
        super.finishRefresh();
    }

    /**
     * Both overrides just defer to the superclass and change nothing.
     */
    @Override
    public boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public boolean isRefreshing() {
        return super.isRefreshing();
    }

    /**
     * 设置加载更多的监听
     */
    public void setOnMyLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // Each call installs a fresh wrapper, replacing the previous load-more listener on the
        // layout.
        initLoadMoreListener();
    }

    /**
     * 设置刷新的监听
     */
    public void setOnMyRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        initRefreshListener();
    }

}
