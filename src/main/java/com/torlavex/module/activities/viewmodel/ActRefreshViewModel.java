/*
 * Acts as a refresh signal shared between fragments of one activity: one side calls refresh and
 * the others observe getRefreshTrigger.
 */
package com.torlavex.module.activities.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.base.BaseViewModel;

public class ActRefreshViewModel extends BaseViewModel {
    private MutableLiveData<String> refreshTrigger = new MutableLiveData<>();

    public ActRefreshViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<String> getRefreshTrigger() {
        return refreshTrigger;
    }

    public void refresh() {
        // The payload is always an empty string. LiveData still notifies active observers on every
        // setValue, so repeating the same value triggers each refresh.
        refreshTrigger.setValue("");
    }
}
