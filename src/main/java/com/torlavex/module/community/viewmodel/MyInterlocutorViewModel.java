/*
 * Pages through one of two personal lists, chosen by setSourceType, and posts each result to a
 * single LiveData. resetAndLoad starts from page 1, while reload fetches whatever page the counter
 * currently holds. The page field starts at 0, so resetAndLoad has to come first. Both loaders set
 * the first and last flags on success and then advance the counter.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.ui.list.item.ListItem;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

public class MyInterlocutorViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<PageBean<ListItem>>> pageState = new MutableLiveData<>();
    private int page;
    private boolean useAlternateSource;

    public MyInterlocutorViewModel(@NonNull Application application) {
        super(application);
    }

    private void loadPage() {
        if (useAlternateSource) {
            loadAnsweredList();
        } else {
            loadMineList();
        }
    }

    private void loadMineList() {
        addDisposable(repository.getPersonalAnswers(page)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ListItem> data = state.getData();
                            data.setFirstPage(page == 1);
                            // Here the last-page test runs before the increment, so it compares
                            // the page just fetched. With 3 pages, fetching page 3 gives 3 >= 3,
                            // which marks the end, and then page becomes 4.
                            data.setLastPage(page >= data.getTotalPage());
                            page++;
                        }
                        // Failures are published too, without changing page, so reload repeats the
                        // same request.
                        pageState.setValue(state);
                    }
                }));
    }

    private void loadAnsweredList() {
        addDisposable(repository.getPersonalQuestions(page)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ListItem> data = state.getData();
                            data.setFirstPage(page == 1);
                            data.setLastPage(page >= data.getTotalPage());
                            page++;
                        }
                        pageState.setValue(state);
                    }
                }));
    }

    public void reload() {
        loadPage();
    }

    public LiveData<UIState<PageBean<ListItem>>> getPageLiveData() {
        return pageState;
    }

    public void resetAndLoad() {
        page = 1;
        loadPage();
    }

    public void setSourceType(int type) {
        // Type 0 selects getPersonalQuestions through loadAnsweredList, and any other value
        // selects getPersonalAnswers. This only sets the flag, so resetAndLoad must be called to
        // fetch from the new source.
        useAlternateSource = type == 0;
    }
}
