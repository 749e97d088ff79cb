/*
 * Drives a paged question list of 15 rows per request, with a keyword filter, question types for a
 * filter bar and three fixed sort options. search and loadPage both lead into requestPage.
 * requestPage resets the page counter on a first-page request, advances it on each success and
 * tags the result with first and last flags before posting it to pageState. The keyword is held in
 * a field that only search sets, so loadPage and later page requests reuse whatever search stored
 * last.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;
import android.text.TextUtils;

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

public class InterlocutorListViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<List<TypeBean>>> categoryState = new MutableLiveData<>();
    private MutableLiveData<UIState<PageBean<ListItem>>> pageState = new MutableLiveData<>();
    private MutableLiveData<UIState<List<TypeBean>>> typeState = new MutableLiveData<>();

    private int sortType = 1;
    private int page;
    private String keyword;

    /**
     * Held for the screen to read back; setSelectedTypes swaps the list reference and does not
     * copy the list.
     */
    private List<TypeBean> selectedTypes = new ArrayList<>();
    private List<TypeBean> sortOptions = new ArrayList<>();

    public InterlocutorListViewModel(@NonNull Application application) {
        super(application);
        sortOptions.add(new TypeBean("1", "综合排序"));
        sortOptions.add(new TypeBean("2", "课程数"));
        sortOptions.add(new TypeBean("3", "粉丝数"));
    }

    /**
     * Calls getQuestionsByType with the current page, a page size of 15 and the keyword. A later
     * page request continues from the counter left by the last success, and a failure leaves the
     * counter unchanged, so a retry asks for the same page.
     */
    private void requestPage(boolean firstPage, String keyword, int sortType) {
        if (firstPage) {
            page = 1;
        }
        addDisposable(repository.getQuestionsByType(page, 15, keyword)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            // page is bumped before the last-page test, so it already points at
                            // the next page. Example: after page 3 of 3, page becomes 4 and 4 > 3
                            // marks the end.
                            page++;
                            PageBean<ListItem> data = state.getData();
                            // firstPage comes from the call, so the flag reflects what was
                            // requested and not the page number the server returned.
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
        requestPage(firstPage, keyword, sortType);
    }

    public void loadTypes() {
        addDisposable(repository.getQaTypes()
                .subscribe(new Consumer<UIState<List<TypeBean>>>() {
                    @Override
                    public void accept(UIState<List<TypeBean>> listUIState) throws Exception {
                        typeState.setValue(listUIState);
                    }
                }));
    }

    /**
     * On a first-page search, the "全部" label clears the keyword, other non-empty text replaces it,
     * and empty text keeps the previous keyword. keyword must be non-null when firstPage is true,
     * because equals is called on it. For example, search(true, "gold") followed by search(false,
     * "") fetches the next "gold" page, since later pages ignore the argument.
     */
    public void search(boolean firstPage, String keyword) {
        if (firstPage) {
            if (keyword.equals("全部")) {
                this.keyword = "";
            } else if (!TextUtils.isEmpty(keyword)) {
                this.keyword = keyword;
            }
        }
        requestPage(firstPage, this.keyword, sortType);
    }

    public void setSelectedTypes(List<TypeBean> list) {
        selectedTypes = list;
    }
}
