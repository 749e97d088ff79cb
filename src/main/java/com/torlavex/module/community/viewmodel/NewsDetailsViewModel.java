/*
 * Fetches one news item's detail by id and posts every resulting UIState, success or failure, to a
 * LiveData that the detail screen observes.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TradeInfoBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

public class NewsDetailsViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<TradeInfoBean>> detailState = new MutableLiveData<>();

    public NewsDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<TradeInfoBean>> getDetailLiveData() {
        return detailState;
    }

    public void loadDetail(String id) {
        addDisposable(repository.getNewsDetail(id).subscribe(
                new Consumer<UIState<TradeInfoBean>>() {
                    @Override
                    public void accept(UIState<TradeInfoBean> state) throws Exception {
                        // postValue accepts the state from whatever thread the repository emits
                        // on. When loadDetail is called several times, each call posts its own
                        // result, and the observer ends with whichever finishes last.
                        detailState.postValue(state);
                    }
                }
        ));
    }
}
