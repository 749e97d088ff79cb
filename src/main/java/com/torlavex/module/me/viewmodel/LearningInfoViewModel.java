/*
 * Loads study info from api.getStudyInfo, typed as UserBean, and exposes each UIState result via
 * getUserInfo. Nothing is emitted until loadUserInfo is called.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.UserBean;
import com.torlavex.common.mySdk.http.bean.UIState;

public class LearningInfoViewModel extends MeViewModel {

    private MutableLiveData<UIState<UserBean>> userInfo = new MutableLiveData<>();

    public LearningInfoViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取学习信息
     */
    public void loadUserInfo() {
        // Each call replaces the previous value on the LiveData.
        addDisposable(
                api.getStudyInfo().subscribe(
                        it -> userInfo.setValue(it)
                )
        );
    }

    public LiveData<UIState<UserBean>> getUserInfo() {
        return userInfo;
    }
}
