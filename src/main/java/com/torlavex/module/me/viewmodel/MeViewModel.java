/*
 * Base for this module's view models; each instance creates its own MeApiClient in the public api
 * field that subclasses call.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import app.endpoint.MeApiClient;

public class MeViewModel extends BaseViewModel {

    public MeApiClient api = new MeApiClient();

    public MeViewModel(@NonNull Application application) {
        super(application);
    }

}
