/*
 * Holds the home screen's user-info and sign-in results as LiveData for ActHomeFragment. Each load
 * calls the repository inherited from ActViewModel and posts the emitted UIState into the matching
 * LiveData. Each subscription is passed to addDisposable.
 */
package com.torlavex.module.activities.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class ActHomeViewModel extends ActViewModel {
    private MutableLiveData<UIState<Object>> signInState = new MutableLiveData<>();
    private MutableLiveData<UIState<UserBean>> userState = new MutableLiveData<>();

    public ActHomeViewModel(@NonNull Application application) {
        super(application);
    }

    // 加载用户信息
    public void loadUserInfo() {
        // Each call starts a new request. Every emitted state replaces the last one, so observers
        // see only the latest.
        Disposable subscribe = httpHelper.getUserInfo()
                .subscribe(new Consumer<UIState<UserBean>>() {
                    @Override
                    public void accept(UIState<UserBean> userBeanUIState) throws Exception {
                        // LiveData.setValue must run on the main thread, so the repository's
                        // observable has to deliver there.
                        userState.setValue(userBeanUIState);
                    }
                });
        addDisposable(subscribe);
    }

    public LiveData<UIState<UserBean>> getUserState() {
        return userState;
    }

    public LiveData<UIState<Object>> getSignInState() {
        return signInState;
    }

    public void signIn() {
        Disposable subscribe = httpHelper.signIn()
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> objectUIState) throws Exception {
                        // The same main-thread rule as in loadUserInfo applies to this setValue
                        // call.
                        signInState.setValue(objectUIState);
                    }
                });
        addDisposable(subscribe);
    }
}
