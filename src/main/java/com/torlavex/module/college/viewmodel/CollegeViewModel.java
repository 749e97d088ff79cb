/*
 * Common base for the college ViewModels: it gives each subclass its own CollegeRepository, which
 * the subclasses pair with the addDisposable inherited from BaseViewModel.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torlavex.common.mySdk.base.BaseViewModel;

import college.data.remote.CollegeRepository;

public class CollegeViewModel extends BaseViewModel {
    public CollegeRepository repository = new CollegeRepository();

    public CollegeViewModel(@NonNull Application application) {
        super(application);
    }
}
