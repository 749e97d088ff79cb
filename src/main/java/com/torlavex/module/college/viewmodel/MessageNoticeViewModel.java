/*
 * Loads the college message notices page by page and loads a single notice by id. Each is
 * published through its own LiveData with postValue. A page counter kept on the view model decides
 * which page is requested. It moves forward only on success and sets the first-page and last-page
 * flags on the returned page. toEntries wraps notices as list items for the adapter.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.MessageNoticeBean;

import app.ui.list.item.ListItem;
import college.adapter.NoticeItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 学院消息通知viewModel
 *
 */
public class MessageNoticeViewModel extends CollegeViewModel {
    /**
     * Next page to request. A refresh resets it to 1, and it goes up by one after each successful
     * page.
     */
    private int pageIndex;
    private MutableLiveData<UIState<PageBean<MessageNoticeBean>>> pagedNotices;
    private MutableLiveData<UIState<MessageNoticeBean>> noticeDetail;

    public MessageNoticeViewModel(@NonNull Application application) {
        super(application);

        pagedNotices = new MutableLiveData<>();
        noticeDetail = new MutableLiveData<>();
    }

    /**
     * Makes one NoticeItem per notice, in the same order; an empty input gives an empty list.
     */
    public List<ListItem> toEntries(List<MessageNoticeBean> notices) {
        List<ListItem> entries = new ArrayList<>();
        for (MessageNoticeBean bean: notices) {
            entries.add(new NoticeItem(bean));
        }
        return entries;
    }

    public void loadNoticeDetail(String noticeId) {
        addDisposable(repository.getMessageDetail(noticeId)
                .subscribe(new Consumer<UIState<MessageNoticeBean>>() {
                    @Override
                    public void accept(UIState<MessageNoticeBean> uiState) throws Exception {
                        noticeDetail.postValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<MessageNoticeBean>> getNoticeDetail() {
        return noticeDetail;
    }

    public LiveData<UIState<PageBean<MessageNoticeBean>>> getPagedNotices() {
        return pagedNotices;
    }

    public void loadNotices(final boolean refresh) {
        // A load that is not a refresh keeps the current counter and so asks for the next page.
        if (refresh) pageIndex = 1;

        addDisposable(repository.listMessages(pageIndex)
                .subscribe(new Consumer<UIState<PageBean<MessageNoticeBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<MessageNoticeBean>> uiState) throws Exception {
                        if (uiState.isSuccess()) {
                            PageBean<MessageNoticeBean> pageBean = uiState.getData();
                            // Example: a refresh requests page 1, and on success the counter
                            // becomes 2. With totalPage 3, the last-page flag stays false until
                            // page 3 loads and the counter reaches 4, which is greater than 3.
                            pageIndex++;

                            // The first-page flag comes from the refresh argument, not from the
                            // page number.
                            pageBean.setFirstPage(refresh);
                            pageBean.setLastPage(pageIndex > pageBean.getTotalPage());
                        }
                        // Failed states are posted too, with the counter unchanged, so the same
                        // page is requested again next time.
                        pagedNotices.postValue(uiState);
                    }
                }));
    }
}
