/*
 * An AndroidViewModel that collects Rx subscriptions in one CompositeDisposable. It disposes them
 * when the ViewModel store clears the model, so work does not outlive the owning screen.
 */
package com.torlavex.common.mySdk.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * View model that keeps its subscriptions and disposes them when it is cleared.
 */
public class BaseViewModel extends AndroidViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void addDisposable(Disposable disposable) {
        // Every subscription a subclass starts should be added here, or it will keep running after
        // the model is cleared.
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        // clear() disposes everything held but leaves the composite usable, unlike dispose().
        disposables.clear();
        super.onCleared();
    }
}
