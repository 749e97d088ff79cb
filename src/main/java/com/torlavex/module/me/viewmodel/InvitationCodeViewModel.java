/*
 * Fetches the share code from the api when loadShareCode is called and exposes each UIState result
 * via getShareCode. The subscription goes through addDisposable so the base view model tracks it.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.ShareCodeBean;

public class InvitationCodeViewModel extends MeViewModel {

    private MutableLiveData<UIState<ShareCodeBean>> shareCode = new MutableLiveData<>();

    public InvitationCodeViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<ShareCodeBean>> getShareCode() {
        return shareCode;
    }

    /**
     * setValue must run on the main thread, so the api stream has to deliver there.
     */
    public void loadShareCode() {
        addDisposable(
                api.getShareCode().subscribe(
                        it -> shareCode.setValue(it)
                )
        );
    }

    public void releaseResources() {

    }
}
