/*
 * Pages through the user's exams with an optional keyword from setKeyword, sent on every later
 * request. loadExams resets pageIndex to 1 on refresh and requests that page. On success it marks
 * the first page from the refresh flag, marks the last page once pageIndex reaches totalPage, and
 * increments pageIndex. Failures are published too but leave pageIndex unchanged.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.MyExamBean;

public class MyExamViewModel extends MeViewModel {

    private MutableLiveData<UIState<PageBean<MyExamBean>>> examsData = new MutableLiveData<>();
    private int pageIndex;
    private String keyword;

    public MyExamViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<PageBean<MyExamBean>>> getExams() {
        return examsData;
    }

    public void loadExams(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        addDisposable(
                api.getMyExamPage(pageIndex, keyword).subscribe(
                        it -> {
                            if (it.isSuccess()) {
                                PageBean<MyExamBean> pageBean = it.getData();
                                // 设置第一页
                                pageBean.setFirstPage(refresh);
                                // 设置是否为最后一页
                                pageBean.setLastPage(pageIndex >= pageBean.getTotalPage());
                                pageIndex++;
                            }
                            examsData.setValue(it);
                        }
                )
        );
    }

    /**
     * Does not reset pageIndex, so a new keyword applies from the next page unless loadExams is
     * called with refresh true.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
