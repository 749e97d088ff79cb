/*
 * Loads the courses related to a given course id and republishes each state the repository emits,
 * unchanged, through one LiveData. The subscription is registered with addDisposable, so its
 * cleanup is left to the base view model.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;

import app.ui.list.item.ListItem;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 热门推荐viewModel
 *
 */
public class HotRecommendViewModel extends CollegeViewModel {
    private MutableLiveData<UIState<List<ListItem>>> hotEntries;

    public HotRecommendViewModel(@NonNull Application application) {
        super(application);

        hotEntries = new MutableLiveData<>();
    }

    public LiveData<UIState<List<ListItem>>> getHotEntries() {
        return hotEntries;
    }

    public void loadHotEntries(String courseId) {
        addDisposable(repository.listRelatedCourses(courseId)
                .subscribe(new Consumer<UIState<List<ListItem>>>() {
                    @Override
                    public void accept(UIState<List<ListItem>> uiState) throws Exception {
                        // postValue hands the state to the main thread, whichever thread the
                        // stream calls back on.
                        hotEntries.postValue(uiState);
                    }
                }));
    }
}
