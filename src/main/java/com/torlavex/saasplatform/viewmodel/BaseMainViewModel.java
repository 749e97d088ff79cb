/*
 * Shared base for the screen view models below: each gets one UserRepository, created with the
 * view model, which carries their network calls.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import app.buildinfo.state.UserRepository;

public class BaseMainViewModel extends BaseViewModel {
    public UserRepository repository = new UserRepository();
    public BaseMainViewModel(@NonNull Application application) {
        super(application);
    }
}
