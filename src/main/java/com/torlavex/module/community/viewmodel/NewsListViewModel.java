/*
 * Drives the paged news list with 15 rows per request, a keyword, a sort type, a news-type list
 * for the filter bar and three fixed sort options. loadPage and search both lead into requestPage.
 * requestPage resets to page 1 on a first-page call, calls getNewsPage and, on success, advances
 * the counter and sets the first and last flags before posting the state. loadPage stores the sort
 * type and search stores the keyword, so each reuses the value the other set last.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.list.item.ListItem;

import com.torlavex.common.mySdk.entity.TypeBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class NewsListViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<List<TypeBean>>> categoryState = new MutableLiveData<>();
    private MutableLiveData<UIState<PageBean<ListItem>>> pageState = new MutableLiveData<>();
    private MutableLiveData<UIState<List<TypeBean>>> typeState = new MutableLiveData<>();

    /**
     * Starts at 1, so a search before any loadPage sends sort type 1.
     */
    private int sortType = 1;
    private int page;
    private String keyword;

    private List<TypeBean> selectedTypes = new ArrayList<>();
    private List<TypeBean> sortOptions = new ArrayList<>();

    public NewsListViewModel(@NonNull Application application) {
        super(application);
        sortOptions.add(new TypeBean("1", "综合排序"));
        sortOptions.add(new TypeBean("2", "课程数"));
        sortOptions.add(new TypeBean("3", "粉丝数"));
    }

    private void requestPage(boolean firstPage, String keyword, int sortType) {
        if (firstPage) {
            page = 1;
        }
        // Both the keyword and sortType are sent to the server here. A failed request leaves page
        // unchanged, so the next load-more repeats it.
        addDisposable(repository.getNewsPage(page, 15, keyword, sortType)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            // Increments before the last-page check, so page is the next page to
                            // fetch and the end is reached once it passes the page count.
                            page++;
                            PageBean<ListItem> data = state.getData();
                            data.setFirstPage(firstPage);
                            data.setLastPage(page > data.getTotalPage());
                        }
                        pageState.postValue(state);
                    }
                }));
    }

    public List<TypeBean> getSelectedTypes() {
        return selectedTypes;
    }

    public List<TypeBean> getSortOptions() {
        return sortOptions;
    }

    public LiveData<UIState<PageBean<ListItem>>> getPageLiveData() {
        return pageState;
    }

    public LiveData<UIState<List<TypeBean>>> getTypeLiveData() {
        return typeState;
    }

    public void loadPage(boolean firstPage, int sortType) {
        // Passes the sortType argument and keeps it in the field that search() uses.
        this.sortType = sortType;
        requestPage(firstPage, keyword, sortType);
    }

    public void loadTypes() {
        addDisposable(repository.getNewsTypes()
                .subscribe(new Consumer<UIState<List<TypeBean>>>() {
                    @Override
                    public void accept(UIState<List<TypeBean>> listUIState) throws Exception {
                        // Type results are posted unchanged, whether or not the request succeeded.
                        typeState.postValue(listUIState);
                    }
                }));
    }

    /**
     * Any first-page keyword replaces the stored one, including an empty string, and "全部" maps to
     * empty; keyword must be non-null when firstPage is true. Later pages ignore the argument and
     * reuse the stored keyword.
     */
    public void search(boolean firstPage, String keyword) {
        if (firstPage) {
            if (keyword.equals("全部")) {
                this.keyword = "";
            } else {
                this.keyword = keyword;
            }
        }
        requestPage(firstPage, this.keyword, sortType);
    }

    public void setSelectedTypes(List<TypeBean> list) {
        selectedTypes = list;
    }
}
