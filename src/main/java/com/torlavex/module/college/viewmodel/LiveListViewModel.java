/*
 * Backs the live-course list screens. It uses one live repository to load tags, subscription
 * status, the full live list, a category list, a day's list and the days in a month that have
 * lives. Each load pushes the emitted state unchanged into its own LiveData with setValue. The
 * liveOnly flag is shared by the category, day and month loaders. Set it with setLiveOnly before
 * calling those loaders, because each call reads the flag when it builds its request.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.base.BaseViewModel;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.live.LiveBean;
import com.torlavex.module.college.core.data.entity.live.LiveTimeInMonthBean;

import app.ui.list.item.ListItem;
import college.data.remote.LiveRepository;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 直播课程viewModel
 *
 */
public class LiveListViewModel extends BaseViewModel {
    private MutableLiveData<UIState<List<LiveTimeInMonthBean>>> monthTimeList;
    private MutableLiveData<UIState<List<LiveBean>>> liveList;
    /**
     * Filled by loadSearchEntries with the lives for a given day.
     */
    private MutableLiveData<UIState<List<ListItem>>> searchEntries;
    /**
     * Filled by loadCategoryEntries.
     */
    private MutableLiveData<UIState<List<ListItem>>> categoryEntries;
    private MutableLiveData<UIState<Boolean>> subscribeState;
    private MutableLiveData<UIState<List<String>>> tagList;
    private LiveRepository repository;
    /**
     * Defaults to false until setLiveOnly is called. It is read only when a request is built, so
     * changing it does not affect requests already made.
     */
    private boolean liveOnly;

    public LiveListViewModel(@NonNull Application application) {
        super(application);

        repository = new LiveRepository();

        monthTimeList = new MutableLiveData<>();
        liveList = new MutableLiveData<>();
        categoryEntries = new MutableLiveData<>();
        searchEntries = new MutableLiveData<>();
        subscribeState = new MutableLiveData<>();
        tagList = new MutableLiveData<>();
    }

    public LiveData<UIState<List<String>>> getTagList() {
        return tagList;
    }

    /**
     * The course id is passed to getRecordInfo, and its string list is published as the tags.
     */
    public void loadTags(String courseId) {
        addDisposable(repository.getRecordInfo(courseId)
                .subscribe(new Consumer<UIState<List<String>>>() {
                    @Override
                    public void accept(UIState<List<String>> uiState) throws Exception {
                        tagList.setValue(uiState);
                    }
                }));
    }

    /**
     * The tag id is sent to isLive, and the Boolean state goes to subscribeState.
     */
    public void checkSubscription(String tagId) {
        addDisposable(repository.isLive(tagId)
                .subscribe(new Consumer<UIState<Boolean>>() {
                    @Override
                    public void accept(UIState<Boolean> uiState) throws Exception {
                        subscribeState.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<Boolean>> getSubscribeState() {
        return subscribeState;
    }

    public LiveData<UIState<List<LiveBean>>> getLiveList() {
        return liveList;
    }

    public void loadLiveList() {
        addDisposable(repository.getLiveList()
                .subscribe(new Consumer<UIState<List<LiveBean>>>() {
                    @Override
                    public void accept(UIState<List<LiveBean>> uiState) throws Exception {
                        liveList.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<List<ListItem>>> getSearchEntries() {
        return searchEntries;
    }

    public LiveData<UIState<List<ListItem>>> getCategoryEntries() {
        return categoryEntries;
    }

    public void loadCategoryEntries() {
        // Uses liveOnly as it stands at the moment of the call.
        addDisposable(repository.getHomeLiveList(liveOnly)
                .subscribe(new Consumer<UIState<List<ListItem>>>() {
                    @Override
                    public void accept(UIState<List<ListItem>> uiState) throws Exception {
                        categoryEntries.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<List<LiveTimeInMonthBean>>> getMonthTimes() {
        return monthTimeList;
    }

    /**
     * The time string goes to the repository unchanged; this class does not parse or check it.
     */
    public void loadSearchEntries(String time) {
        addDisposable(repository.getLiveDay(time, liveOnly)
                .subscribe(new Consumer<UIState<List<ListItem>>>() {
                    @Override
                    public void accept(UIState<List<ListItem>> uiState) throws Exception {
                        searchEntries.setValue(uiState);
                    }
                }));
    }

    /**
     * Takes the same liveOnly flag as the day query, so the month view and the day list stay
     * filtered the same way.
     */
    public void loadMonthTimes(String time) {
        addDisposable(repository.getLiveTimeInMonth(time, liveOnly)
                .subscribe(new Consumer<UIState<List<LiveTimeInMonthBean>>>() {
                    @Override
                    public void accept(UIState<List<LiveTimeInMonthBean>> uiState) throws Exception {
                        monthTimeList.setValue(uiState);
                    }
                }));
    }

    /**
     * Affects only loads started after this call.
     */
    public void setLiveOnly(boolean only) {
        liveOnly = only;
    }
}
