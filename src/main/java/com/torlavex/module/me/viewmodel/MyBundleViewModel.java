/*
 * Pages through the user's bundles, optionally filtered by a keyword that setKeyword stores and
 * every later loadBundles sends. pageIndex resets to 1 on refresh and advances only on success.
 * Every response, success or failure, is published to getBundles.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.MyBundleBean;

public class MyBundleViewModel extends MeViewModel {

    private MutableLiveData<UIState<PageBean<MyBundleBean>>> bundlesData = new MutableLiveData<>();
    private int pageIndex;
    private String keyword;

    public MyBundleViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<PageBean<MyBundleBean>>> getBundles() {
        return bundlesData;
    }

    public void loadBundles(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        addDisposable(
                api.getBundlePage(pageIndex, keyword).subscribe(
                        it -> {
                            // First-page is taken from pageIndex == 1 when the response arrives,
                            // not from the refresh flag, so any load of page 1 is marked first.
                            // With totalPage 2, page 2 is marked last and pageIndex becomes 3.
                            if (it.isSuccess()) {
                                PageBean<MyBundleBean> pageBean = it.getData();
                                // 设置第一页
                                pageBean.setFirstPage(pageIndex == 1);
                                // 设置是否为最后一页
                                pageBean.setLastPage(pageIndex >= pageBean.getTotalPage());
                                pageIndex++;
                            }
                            bundlesData.setValue(it);
                        }
                )
        );
    }

    /**
     * Does not reset pageIndex; reload with refresh true to start the new keyword from page 1.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
