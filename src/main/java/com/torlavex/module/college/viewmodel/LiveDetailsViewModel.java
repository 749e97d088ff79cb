/*
 * Backs a live-room details screen. It uses a live repository for the room info, the stream
 * address and study-time reporting, and a college repository for one page of the teacher's
 * courses. Each load method pushes the repository's state straight into its own LiveData. The two
 * study-time methods only log on success. reportPlayProgress gates its call on the playback value
 * and on a 25-second gap since its last report, which is held in lastReportTime.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.base.BaseViewModel;
import com.torlavex.common.mySdk.http.bean.PageBean;
import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.live.LivingDetailsBean;

import app.ui.list.item.ListItem;
import college.data.remote.CollegeRepository;
import college.data.remote.LiveRepository;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

public class LiveDetailsViewModel extends BaseViewModel {
    /**
     * Wall-clock milliseconds of the last report from reportPlayProgress. It starts at 0, so the
     * first qualifying progress value always passes the gap check.
     */
    private long lastReportTime;
    private MutableLiveData<UIState<LivingDetailsBean>> livingDetails;
    private LiveRepository repository;
    private CollegeRepository listRepository;
    private MutableLiveData<UIState<String>> messageState;
    private MutableLiveData<UIState<PageBean<ListItem>>> pagedEntries;

    public LiveDetailsViewModel(@NonNull Application application) {
        super(application);

        lastReportTime = 0;
        repository = new LiveRepository();
        listRepository = new CollegeRepository();

        livingDetails = new MutableLiveData<>();
        messageState = new MutableLiveData<>();
        pagedEntries = new MutableLiveData<>();
    }

    /**
     * 每分钟更新一次播放进度
     */
    public void reportPlayProgress(String roomId, long progress) {
        // Fires only for values above 3 that are multiples of 60, such as 60 or 120. A value of 59
        // or 61 is ignored.
        if (progress > 3 && progress % 60 == 0) {
            long cur = System.currentTimeMillis();
            // The 25-second gap stops a repeated value from reporting twice. If progress 60
            // arrives at time T and again at T+1000 ms, the second call is skipped because 1000 is
            // not over 25000.
            if (cur - lastReportTime > 25*1000) {
                // The timestamp is set before the request runs, so a failed request still starts a
                // new 25-second window.
                lastReportTime = cur;

                repository.getRoundRobin(roomId)
                        .subscribe(new Consumer<UIState<Object>>() {
                            @Override
                            public void accept(UIState<Object> uiState) throws Exception {
                                if (uiState.isSuccess()) {
                                    Timber.e("添加直播学习时长成功");
                                }
                            }
                        });
            }
        }
    }

    /**
     * 轮询接口
     */
    public void reportStudyTime(String roomId) {
        // Unlike reportPlayProgress, this reports on every call, with no value or time check.
        repository.getRoundRobin(roomId)
                .subscribe(new Consumer<UIState<Object>>() {
                    @Override
                    public void accept(UIState<Object> uiState) throws Exception {
                        if (uiState.isSuccess()) {
                            Timber.e("添加直播学习时长成功");
                        }
                    }
                });
    }

    public void loadLivingDetails(String roomId) {
        addDisposable(repository.getTeaserInfo(roomId)
                .subscribe(new Consumer<UIState<LivingDetailsBean>>() {
                    @Override
                    public void accept(UIState<LivingDetailsBean> uiState) throws Exception {
                        livingDetails.setValue(uiState);
                    }
                }));
    }

    /**
     * 获取流地址
     */
    public void loadMessageState(String id) {
        addDisposable(repository.getPullStreamAddress(id)
                .subscribe(new Consumer<UIState<String>>() {
                    @Override
                    public void accept(UIState<String> uiState) throws Exception {
                        messageState.setValue(uiState);
                    }
                }));
    }

    public LiveData<UIState<LivingDetailsBean>> getLivingDetails() {
        return livingDetails;
    }

    public LiveData<UIState<String>> getMessageState() {
        return messageState;
    }

    public LiveData<UIState<PageBean<ListItem>>> getPagedEntries() {
        return pagedEntries;
    }

    public void loadPagedEntries(String courseId) {
        // Passes the fixed arguments 1 and 5 along with the id; only that one request is made.
        addDisposable(listRepository.listCoursesByTeacher(courseId, 1, 5)
                .subscribe(new Consumer<UIState<PageBean<ListItem>>>() {
                    @Override
                    public void accept(UIState<PageBean<ListItem>> uiState) throws Exception {
                        pagedEntries.setValue(uiState);
                    }
                }));
    }
}
