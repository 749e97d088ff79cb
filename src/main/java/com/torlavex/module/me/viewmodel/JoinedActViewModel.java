/*
 * Pages through the user's joined activities and reports a per-row action result. loadActivities
 * keeps the next page number in pageIndex and publishes every response, success or failure, to
 * getActivities. joinActivity tags its result with the row position.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.me.data.entity.JoinedActivitiesBean;

public class JoinedActViewModel extends MeViewModel {

    private MutableLiveData<UIState<PageBean<JoinedActivitiesBean>>> activitiesData = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> joinResultData = new MutableLiveData<>();
    /**
     * Next page to request; it holds the int default 0 until a refresh sets it to 1.
     */
    private int pageIndex;

    public JoinedActViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<Integer>> getJoinResult() {
        return joinResultData;
    }

    public LiveData<UIState<PageBean<JoinedActivitiesBean>>> getActivities() {
        return activitiesData;
    }

    /**
     * Calls api.cancelActivityInvite for the id and passes the row position into the response's
     * clone before publishing it on getJoinResult.
     */
    public void joinActivity(String id, int position) {
        addDisposable(
                api.cancelActivityInvite(id).subscribe(
                        it -> joinResultData.setValue(it.clone(position))
                )
        );
    }

    public void loadActivities(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
        }
        addDisposable(
                api.getJoinedActivities(pageIndex).subscribe(
                        it -> {
                            if (it.isSuccess()) {
                                PageBean<JoinedActivitiesBean> pageBean = it.getData();
                                // 设置第一页
                                pageBean.setFirstPage(refresh);
                                // 设置最后一页
                                pageBean.setLastPage(pageIndex >= pageBean.getTotalPage());
                                // Advances only on success, so a failed page is requested again
                                // next time. For example, with totalPage 3, the third successful
                                // load is marked last and pageIndex becomes 4.
                                pageIndex++;
                            }
                            activitiesData.setValue(it);
                        }
                )
        );
    }
}
