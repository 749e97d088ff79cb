/*
 * Loads a course bundle's details and its content list from the repository as two independent
 * requests. Each request forwards every UIState it emits to its own LiveData, which observers read
 * through observeDetails and observeContents.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.BundleContentBean;
import com.torlavex.module.college.core.data.entity.BundleDetailsBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class BundleDetailsViewModel extends CollegeViewModel {

    private MutableLiveData<UIState<BundleDetailsBean>>    detailsState     = new MutableLiveData<>();
    private MutableLiveData<UIState<List<BundleContentBean>>> contentsState = new MutableLiveData<>();

    public BundleDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Nothing here cancels an earlier request, so states from overlapping calls reach detailsState
     * in the order they arrive.
     */
    public void loadDetails(String id) {
        addDisposable(repository.getBundleDetails(id)
                .subscribe(new Consumer<UIState<BundleDetailsBean>>() {
                    @Override
                    public void accept(UIState<BundleDetailsBean> state) throws Exception {
                        // setValue needs the main thread, so the repository stream must deliver
                        // there.
                        detailsState.setValue(state);
                    }
                }));
    }

    public LiveData<UIState<BundleDetailsBean>> observeDetails() {
        return detailsState;
    }

    public LiveData<UIState<List<BundleContentBean>>> observeContents() {
        return contentsState;
    }

    /**
     * Independent of loadDetails; the two may complete in either order.
     */
    public void loadContents(String id) {
        addDisposable(repository.listBundleContents(id)
                .subscribe(new Consumer<UIState<List<BundleContentBean>>>() {
            @Override
            public void accept(UIState<List<BundleContentBean>> state) throws Exception {
                contentsState.setValue(state);
            }
        }));
    }
}
