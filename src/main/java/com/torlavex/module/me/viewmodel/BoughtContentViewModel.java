/*
 * Loads the bought courses either as keyword-filtered pages or as one list per category, with
 * load's mode choosing which. Paging state lives in pageNum, which is reset on a first load and
 * advanced only on success. keyword and type are read when the request is made, so their setters
 * must run before load.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.BoughtCourseBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BoughtContentViewModel extends MeViewModel {
    private MutableLiveData<UIState<PageBean<BoughtCourseBean>>> pageResult = new MutableLiveData<>();
    private MutableLiveData<UIState<List<BoughtCourseBean>>> listResult = new MutableLiveData<>();
    private int pageNum;
    private String keyword;
    private String type;

    public BoughtContentViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * On success pageNum moves past the loaded page, which is marked first if loadFirst and last
     * once pageNum exceeds totalPage: with 3 pages, loading page 3 leaves pageNum at 4 and sets
     * last. A failed state is posted unchanged and pageNum stays, so the next call asks for the
     * same page again.
     */
    private void loadPage(final boolean loadFirst) {
        if (loadFirst) {
            pageNum = 1;
        }
        addDisposable(api.getBoughtCoursePage(pageNum, keyword)
                .subscribe(new Consumer<UIState<PageBean<BoughtCourseBean>>>() {
                    @Override
                    public void accept(UIState<PageBean<BoughtCourseBean>> pageResult) throws Exception {
                        if (pageResult.isSuccess()) {
                            pageNum++;
                            PageBean<BoughtCourseBean> pageBean = pageResult.getData();
                            pageBean.setFirstPage(loadFirst);
                            pageBean.setLastPage(pageNum > pageBean.getTotalPage());
                        }
                        BoughtContentViewModel.this.pageResult.postValue(pageResult);
                    }
                }));
    }

    private void loadList() {
        addDisposable(api.getPackageCourses(type)
                .subscribe(new Consumer<UIState<List<BoughtCourseBean>>>() {
                    @Override
                    public void accept(UIState<List<BoughtCourseBean>> listUIState) throws Exception {
                        // This uses setValue, so the api stream has to deliver on the main thread.
                        listResult.setValue(listUIState);
                    }
                }));
    }

    public void load(boolean loadFirst, int loadMode) {
        // Modes 0 and 2 both load pages, mode 1 loads the list, and any other mode does nothing.
        switch (loadMode) {
            case 0:
            case 2:
                loadPage(loadFirst);
                break;
            case 1:
                loadList();
                break;
        }
    }

    public LiveData<UIState<PageBean<BoughtCourseBean>>> getPageResult() {
        return pageResult;
    }

    public LiveData<UIState<List<BoughtCourseBean>>> getListResult() {
        return listResult;
    }

    public void setCategory(String category) {
        this.type = category;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
