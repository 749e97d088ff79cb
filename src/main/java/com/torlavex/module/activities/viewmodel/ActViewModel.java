/*
 * Base for this module's view models, giving each one its own ActivityRepository for network
 * calls.
 */
package com.torlavex.module.activities.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import activities.remote.ActivityRepository;

public class ActViewModel extends BaseViewModel {
    /**
     * Created per instance when the view model is constructed. ActHomeViewModel issues its
     * requests through it.
     */
    public ActivityRepository httpHelper = new ActivityRepository();

    public ActViewModel(@NonNull Application application) {
        super(application);
    }
}
