/*
 * Loads system notices, either one notice by id or a paged notice list, and publishes each api
 * result to LiveData for the screen to observe. The list keeps its next page number in a field. A
 * first-page load resets that field, and each successful response advances it.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.SystemNoticeBean;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Function ： 公告列表查询
 */
public class SystemNoticeViewModel extends MeViewModel {
    private MutableLiveData<UIState<PageBean<SystemNoticeBean>>> noticePageState = new MutableLiveData<>();
    private MutableLiveData<UIState<List<SystemNoticeBean>>> noticeListState = new MutableLiveData<>();
    private MutableLiveData<UIState<SystemNoticeBean>> noticeDetailState = new MutableLiveData<>();
    /**
     * Next notice page to request. loadNoticeList(true) resets it to 1.
     */
    private int page;

    public SystemNoticeViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadNoticeDetail(String id) {
        addDisposable(api.getSystemNotice(id).subscribe(new Consumer<UIState<SystemNoticeBean>>() {
            @Override
            public void accept(UIState<SystemNoticeBean> e) throws Exception {
                // postValue hands the result to the main thread, whatever thread the api delivers
                // on.
                noticeDetailState.postValue(e);
            }
        }));
    }

    public LiveData<UIState<SystemNoticeBean>> getNoticeDetail() {
        return noticeDetailState;
    }

    public LiveData<UIState<PageBean<SystemNoticeBean>>> getNoticePage() {
        return noticePageState;
    }

    public void loadNoticeList(final boolean firstPage) {
        if (firstPage) {
            page = 1;
        }
        addDisposable(api.getSystemNotices(page).subscribe(new Consumer<UIState<PageBean<SystemNoticeBean>>>() {
            @Override
            public void accept(UIState<PageBean<SystemNoticeBean>> state) throws Exception {
                if (state.isSuccess()) {
                    page++;
                    PageBean<SystemNoticeBean> pages = state.getData();
                    pages.setFirstPage(firstPage);
                    // Worked example: with 2 total pages, the response for page 2 advances page to
                    // 3, and 3 > 2 marks it as the last page.
                    pages.setLastPage(page > pages.getTotalPage());
                }
                noticePageState.postValue(state);
            }
        }));
    }
}
