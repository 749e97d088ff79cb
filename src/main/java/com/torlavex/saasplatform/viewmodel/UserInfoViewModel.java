/*
 * Loads the user profile from the repository and publishes each UIState on userState, which is
 * public as a MutableLiveData and is also exposed read-only through observeUserState.
 */
package com.torlavex.saasplatform.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

public class UserInfoViewModel extends BaseMainViewModel {
    public UserInfoViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<UIState<UserBean>> userState = new MutableLiveData<>();

    public void loadUserInfo() {
        // Each call starts a new subscription, and setValue needs the results to arrive on the
        // main thread.
        repository.getUserInfo().subscribe(new Consumer<UIState<UserBean>>() {
            @Override
            public void accept(UIState<UserBean> uiState) throws Exception {
                userState.setValue(uiState);
            }
        });
    }

    public LiveData<UIState<UserBean>> observeUserState() {
        return userState;
    }

}
