/*
 * Supplies the community home screen with banners, a row of entrance shortcuts, placeholder
 * skeleton rows and short feed sections. Each loader subscribes to a repository call, registers
 * the subscription with addDisposable and forwards every UIState it receives to a LiveData that
 * the screen reads through the getters. The question, news and watch-point loaders all request
 * page 1 with five rows and publish into the same feedState. An observer therefore sees them one
 * after another, in whatever order they finish, and must tell the sections apart by their title
 * row. Entrances are built on a background thread from fixed entries plus flags in the cached
 * tenant config.
 */
package com.torlavex.module.community.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.ThreadManager;
import app.ui.list.item.ListItem;

import com.torlavex.common.mySdk.entity.BannerBean;
import com.torlavex.common.mySdk.entity.EntranceBean;
import com.torlavex.common.mySdk.entity.TenantConfigBean;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.community.R;

import community.item.TitleItem;
import community.skeleton.SkeletonListItem;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class HomeViewModel extends CommunityViewModel {
    private MutableLiveData<UIState<List<BannerBean>>> bannerState = new MutableLiveData<>();
    private MutableLiveData<UIState<PageBean<ListItem>>> feedState = new MutableLiveData<>();

    private MutableLiveData<List<EntranceBean>> entrances = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Builds the shortcut list in the fixed order of ids 1, 3 and 2. It then appends id 4 and id 5
     * only when a cached config exists and the matching flag equals 1, so with no cached config
     * exactly three entries are published.
     */
    private void buildEntrances() {
        List<EntranceBean> list = new ArrayList<>();
        list.add(new EntranceBean(1, "资讯", R.drawable.community_ic_label_news));
        list.add(new EntranceBean(3, "看点", R.drawable.community_ic_label_wath_point));
        list.add(new EntranceBean(2, "问答", R.drawable.community_ic_label_question));
        TenantConfigBean config = TenantConfigBean.getCacheData();
        if (config != null) {
            if (config.getSystem_jin10_week() == 1) {
                list.add(new EntranceBean(4, "7*24资讯", R.drawable.community_ic_label_jinshi1));
            }
            if (config.getSystem_jin10_calendar() == 1) {
                list.add(new EntranceBean(5, "财经日历", R.drawable.community_ic_label_jinshi2));
            }
        }
        // postValue is used because this runs through runInBackground, and LiveData allows
        // setValue only on the main thread.
        entrances.postValue(list);
    }

    public void loadBanners() {
        // Every banner state, success or failure, is forwarded unchanged.
        addDisposable(repository.getBannerList().subscribe(new Consumer<UIState<List<BannerBean>>>() {
            @Override
            public void accept(UIState<List<BannerBean>> state) throws Exception {
                bannerState.postValue(state);
            }
        }));
    }

    public void loadEntrances() {
        ThreadManager.getInstance().runInBackground(() -> buildEntrances());
    }

    // skeleton rows shown before the real data arrives
    public List<ListItem> createPlaceholderItems() {
        List<ListItem> list = new ArrayList<>();
        list.add(new SkeletonListItem());
        list.add(new SkeletonListItem());
        list.add(new SkeletonListItem());
        list.add(new SkeletonListItem());
        list.add(new SkeletonListItem());
        list.add(new SkeletonListItem());
        return list;
    }

    public LiveData<UIState<List<BannerBean>>> getBannerLiveData() {
        return bannerState;
    }

    public LiveData<List<EntranceBean>> getEntranceLiveData() {
        return entrances;
    }

    public LiveData<UIState<PageBean<ListItem>>> getFeedLiveData() {
        return feedState;
    }

    public void loadQuestions() {
        addDisposable(repository.getQuestionsByType(1, 5, "0")
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        // On success with a non-empty page, a TitleItem header is put before the
                        // rows and the page's rows are replaced with that combined list; for
                        // example, five questions become six rows. Empty pages get no header, and
                        // failed or data-less states are forwarded as they are.
                        if (state.isSuccess()) {
                            PageBean<ListItem> data = state.getData();
                            if (data != null) {
                                List<ListItem> list = data.getRows();
                                if (!list.isEmpty()) {
                                    List<ListItem> list1 = new ArrayList<>();
                                    list1.add(new TitleItem("问答"));
                                    list1.addAll(list);
                                    data.setRows(list1);
                                }
                            }
                        }
                        // Unlike postValue in loadBanners, setValue throws when called off the
                        // main thread, so this callback has to be delivered on it.
                        feedState.setValue(state);
                    }
                }));
    }

    public void loadNews() {
        // Uses the same header logic as loadQuestions with the news title. The trailing 0 fills
        // getNewsPage's fourth parameter, which NewsListViewModel fills with its sort type.
        addDisposable(repository.getNewsPage(1, 5, "0", 0)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ListItem> data = state.getData();
                            if (data != null) {
                                List<ListItem> list = data.getRows();
                                if (!list.isEmpty()) {
                                    List<ListItem> list1 = new ArrayList<>();
                                    list1.add(new TitleItem("资讯"));
                                    list1.addAll(list);
                                    data.setRows(list1);
                                }
                            }
                        }
                        feedState.setValue(state);
                    }
                }));
    }

    public void loadWatchPoints() {
        // The watch-point section passes an empty third argument where the other two sections pass
        // "0", and it adds a title row the same way.
        addDisposable(repository.getAnalysisPage(1, 5, "")
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> state) throws Exception {
                        if (state.isSuccess()) {
                            PageBean<ListItem> data = state.getData();
                            if (data != null) {
                                List<ListItem> list = data.getRows();
                                if (!list.isEmpty()) {
                                    List<ListItem> list1 = new ArrayList<>();
                                    list1.add(new TitleItem("看点"));
                                    list1.addAll(list);
                                    data.setRows(list1);
                                }
                            }
                        }
                        feedState.setValue(state);
                    }
                }));
    }
}
