/*
 * Base view model for the community screens that creates one CommunityRepository per instance and
 * exposes it to subclasses through a public field.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import community.data.remote.CommunityRepository;

public class CommunityViewModel extends BaseViewModel {
    public CommunityRepository repository;

    public CommunityViewModel(@NonNull Application application) {
        super(application);
        repository = new CommunityRepository();
    }
}
