/*
 * Backs a college home screen with three independent loads: banners, home course modules and an
 * unread message count. Each load method subscribes to a CollegeRepository stream and forwards
 * every emitted UIState unchanged into its own MutableLiveData. The UI reads each one through the
 * matching observe method. Subscriptions are collected in a lazily created CompositeDisposable,
 * and onCleared disposes it, so no state is posted after the ViewModel is cleared.
 * createPlaceholderCourses supplies skeleton rows for the course list.
 */
package com.torlavex.module.college.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.college.items.SkeletonListOneItemBinder;
import app.ui.list.item.ListItem;

import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.http.bean.UIState;

import college.data.remote.CollegeRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CollegeHomeViewModel extends ViewModel {

    private CompositeDisposable disposables;

    private CollegeRepository repository = new CollegeRepository();

    private MutableLiveData<UIState<List<BannerBean>>> banners = new MutableLiveData<>();

    private MutableLiveData<UIState<ArrayList<ListItem>>> courses = new MutableLiveData<>();

    private MutableLiveData<UIState<Integer>> count = new MutableLiveData<>();

    /**
     * The CompositeDisposable is created on first use, so it stays null until a load runs, which
     * is why onCleared null-checks it. Every subscription added here is disposed together when the
     * ViewModel is cleared.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void loadBanners() {
        addDisposable(repository.listBanners().subscribe(new Consumer<UIState<List<BannerBean>>>() {
            @Override
            public void accept(UIState<List<BannerBean>> s) throws Exception {
                // postValue may be called from any thread, so this works whatever thread the
                // repository emits on. Every state is forwarded, including loading and error
                // states.
                banners.postValue(s);
            }
        }));
    }

    public void loadCourses() {
        addDisposable(repository.listHomeModules().subscribe(new Consumer<UIState<ArrayList<ListItem>>>() {
            @Override
            public void accept(UIState<ArrayList<ListItem>> state) throws Exception {
                courses.postValue(state);
            }
        }));
    }

    public void loadCount() {
        addDisposable(repository.getUnreadMessageCount().subscribe(new Consumer<UIState<Integer>>() {
            @Override
            public void accept(UIState<Integer> unreadCountUIState) throws Exception {
                count.postValue(unreadCountUIState);
            }
        }));
    }

    /**
     * Returns a new list of four skeleton item binders on each call.
     */
    public List<ListItem> createPlaceholderCourses() {
        List<ListItem> data = new ArrayList<>();
        data.add(new SkeletonListOneItemBinder());
        data.add(new SkeletonListOneItemBinder());
        data.add(new SkeletonListOneItemBinder());
        data.add(new SkeletonListOneItemBinder());
        return data;
    }

    public LiveData<UIState<List<BannerBean>>> observeBanners() {
        return banners;
    }

    public LiveData<UIState<ArrayList<ListItem>>> observeCourses() {
        return courses;
    }

    public LiveData<UIState<Integer>> observeCount() {
        return count;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
        }
    }

}
