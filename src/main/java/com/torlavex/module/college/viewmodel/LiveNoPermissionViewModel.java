/*
 * Loads the course list shown for a live room when access is denied. The room id is passed to the
 * inherited repository, and each emitted state is published unchanged through one LiveData.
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
 * 直播无权限viewModel
 *
 */
public class LiveNoPermissionViewModel extends CollegeViewModel {
    private MutableLiveData<UIState<List<ListItem>>> entries;

    public LiveNoPermissionViewModel(@NonNull Application application) {
        super(application);

        entries = new MutableLiveData<>();
    }

    public LiveData<UIState<List<ListItem>>> getEntries() {
        return entries;
    }

    public void loadEntries(String roomId) {
        // setValue must run on the main thread, so this relies on the repository stream calling
        // back there.
        addDisposable(repository.listCoursesByTeaser(roomId)
                .subscribe(new Consumer<UIState<List<ListItem>>>() {
                    @Override
                    public void accept(UIState<List<ListItem>> uiState) throws Exception {
                        entries.setValue(uiState);
                    }
                }));
    }
}
