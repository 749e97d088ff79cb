/*
 * Fetches tenant text on each loadTenantText call and republishes every UIState through
 * tenantTextState, which the screen reads through observeTenantText.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TenantTextBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

public class TenantTextViewModel extends BaseMainViewModel {

    private MutableLiveData<UIState<TenantTextBean>> tenantTextState = new MutableLiveData<>();

    public TenantTextViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadTenantText() {
        addDisposable(repository.getTenantText()
                .subscribe(new Consumer<UIState<TenantTextBean>>() {
                    @Override
                    public void accept(UIState<TenantTextBean> uiState) throws Exception {
                        // postValue may be called from any thread and delivers on the main thread;
                        // if several posts happen before that dispatch, only the last value
                        // reaches observers.
                        tenantTextState.postValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<TenantTextBean>> observeTenantText() {
        return tenantTextState;
    }

}
