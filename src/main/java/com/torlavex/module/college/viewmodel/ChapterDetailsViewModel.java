/*
 * Holds which section is shown (type, course, section, purchase and autoplay flags, set by
 * configure) and loads its details from an endpoint chosen by the section type. loadDetails also
 * caches the learning status, loadSection switches section and reloads, and loadLive fetches live
 * details separately into its own LiveData. Dialogs to show or dismiss are passed to the view as
 * one-shot events through two more LiveData.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;
import android.app.Dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;

import io.reactivex.functions.Consumer;

public class ChapterDetailsViewModel extends CollegeViewModel {

    private MutableLiveData<UIState<ChapterDetailsBean>>    detailsState       = new MutableLiveData<>();
    private MutableLiveData<UIState<ChapterDetailsBean>> liveState       = new MutableLiveData<>();
    private MutableLiveData<Dialog>                      dismissDialogEvent = new MutableLiveData<>();
    private MutableLiveData<Dialog>                      showDialogEvent    = new MutableLiveData<>();
    private int chapterType;
    private String sectionId;
    private String courseId;
    private boolean purchased;
    private boolean autoPlay;
    private int     learningStatus;

    public ChapterDetailsViewModel(@NonNull Application application) {
        super(application);
    }

    // 按章节类型选择详情接口
    private String getDetailUrl() {
        if (chapterType == 1) {
            return "saas-system/endpoint/course-section/detail-video";
        } else if (chapterType == 2) {
            return "saas-system/endpoint/course-section/detail-audio";
        } else if (chapterType == 5) {
            return "saas-system/endpoint/course-section/detail-record";
        } else if (chapterType == 4) {
            return "saas-system/endpoint/course-section/detail-live";
        }
        return "";
    }

    /**
     * setValue needs the main thread. An observer that is active at the time gets the dialog and
     * then null; one that becomes active later only sees the latest value, null, so observers must
     * ignore null.
     */
    public void showDialog(Dialog dialog) {
        this.showDialogEvent.setValue(dialog);
        // The dialog is dropped once delivered, so this model does not keep it or its activity.
        this.showDialogEvent.setValue(null);
    }

    public void loadDetails() {
        addDisposable(repository.getChapterDetails(
                getDetailUrl(), this.courseId, this.sectionId)
                .subscribe(new Consumer<UIState<ChapterDetailsBean>>() {
                    @Override
                    public void accept(UIState<ChapterDetailsBean> state) throws Exception {
                        // learningStatus is set before detailsState is published, so an observer
                        // can read it through getLearningStatus in the same callback; a failed
                        // state leaves the last value.
                        if (state.isSuccess()) {
                            ChapterDetailsBean bean;
                            bean = state.getData();
                            learningStatus = bean.getLearningStatus();
                        }
                        detailsState.setValue(state);
                    }
                }));
    }

    public void loadSection(String id) {
        // Later loadDetails calls and getSectionId use the new id too; unlike loadDetails, this
        // does not update learningStatus.
        this.sectionId = id;
        addDisposable(repository.getChapterDetails(
                getDetailUrl(), this.courseId, this.sectionId)
                .subscribe(new Consumer<UIState<ChapterDetailsBean>>() {
                    @Override
                    public void accept(UIState<ChapterDetailsBean> state) throws Exception {
                        detailsState.setValue(state);
                    }
                }));
    }

    public String getCourseId() {
        return courseId;
    }

    public int getLearningStatus() {
        return learningStatus;
    }

    public void loadLive(String courseId, String sectionId) {
        // Always uses the live endpoint with the given ids, ignoring the configured type and ids,
        // and its result goes to liveState rather than detailsState.
        addDisposable(repository.getChapterDetails(
                "saas-system/endpoint/course-section/detail-live", courseId, sectionId)
                .subscribe(new Consumer<UIState<ChapterDetailsBean>>() {
                    @Override
                    public void accept(UIState<ChapterDetailsBean> state) throws Exception {
                        liveState.setValue(state);
                    }
                }));
    }

    public String getSectionId() {
        return sectionId;
    }

    public int getChapterType() {
        return chapterType;
    }

    /**
     * Only stores the values; nothing is loaded until loadDetails or loadSection runs.
     */
    public void configure(int type, String courseId, String sectionId,
                          boolean purchased, boolean autoPlay) {
        this.chapterType = type;
        this.courseId = courseId;
        this.sectionId = sectionId;
        this.purchased = purchased;
        this.autoPlay = autoPlay;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public LiveData<Dialog> observeShowDialog() {
        return showDialogEvent;
    }

    public LiveData<UIState<ChapterDetailsBean>> observeDetails() {
        return detailsState;
    }

    public LiveData<UIState<ChapterDetailsBean>> observeLive() {
        return liveState;
    }

    public LiveData<Dialog> observeDismissDialog() {
        return dismissDialogEvent;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void dismissDialog(Dialog dialog) {
        // Same event pattern as showDialog: the dialog is delivered and then replaced by null.
        dismissDialogEvent.setValue(dialog);
        dismissDialogEvent.setValue(null);
    }
}
