/*
 * Lists the followed teachers page by page and sends unfollow requests, posting both results to
 * LiveData read through the getters. pageNum resets to 1 on a first load and advances only after a
 * successful page.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.entity.TeacherBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import io.reactivex.functions.Consumer;

public class FollowTeacherViewModel extends MeViewModel {
    private MutableLiveData<UIState<PageBean<TeacherBean>>> teacherPage = new MutableLiveData<>();
    private MutableLiveData<UIState<Integer>> followResult = new MutableLiveData<>();
    private int pageNum;
    public FollowTeacherViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<UIState<PageBean<TeacherBean>>> getTeacherPage() {
        return teacherPage;
    }

    public LiveData<UIState<Integer>> getFollowResult() {
        return followResult;
    }

    /**
     * A page is marked last once the advanced pageNum exceeds totalPage: page 2 of 2 leaves
     * pageNum at 3 and sets last. Failed states are posted as they are, and pageNum is kept so the
     * same page can be retried.
     */
    public void loadTeachers(final boolean loadFirst) {
        if (loadFirst){
            pageNum = 1;
        }
        addDisposable(api.getSubscribedTeachers(pageNum).subscribe(new Consumer<UIState<PageBean<TeacherBean>>>() {
            @Override
            public void accept(UIState<PageBean<TeacherBean>> pageResult) throws Exception {
                if (pageResult.isSuccess()) {
                    pageNum++;
                    PageBean<TeacherBean> pageBean = pageResult.getData();
                    pageBean.setFirstPage(loadFirst);
                    pageBean.setLastPage(pageNum > pageBean.getTotalPage());
                }
                teacherPage.postValue(pageResult);
            }
        }));
    }

    /**
     * Whatever follow holds, the request is unsubscribeTeacher; follow only returns to the
     * observer inside the cloned state.
     */
    public void updateFollow(String teacherId, final int follow) {
        addDisposable(api.unsubscribeTeacher(teacherId).subscribe(new Consumer<UIState<Object>>() {
            @Override
            public void accept(UIState<Object> objectUIState) throws Exception {
                followResult.postValue(objectUIState.clone(follow));
            }
        }));
    }
}
