/*
 * Provides a bare refresh event: triggerRefresh sets a constant string on refreshSignal, so
 * observers react to the emission, not to its value. Because it uses setValue, triggerRefresh must
 * be called on the main thread.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.base.BaseViewModel;

public class LearningRefreshViewModel extends BaseViewModel {

    private MutableLiveData<String> refreshSignal = new MutableLiveData<>();

    public LearningRefreshViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getRefreshSignal() {
        return refreshSignal;
    }

    public void triggerRefresh() {
        refreshSignal.setValue("");
    }
}
