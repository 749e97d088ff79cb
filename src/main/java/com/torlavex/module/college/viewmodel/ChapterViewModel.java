/*
 * Holds the course id, current section id and show-all flag set by configure, and loads a course's
 * chapter list into chaptersState for observers. Each other state is exposed read-only through an
 * observe method.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ChapterViewModel extends CollegeViewModel {

    /**
     * Chapter type codes. ChapterDetailsViewModel maps the same values 1 and 2 to its video and
     * audio detail endpoints, and BatchDownloadViewModel lists only sections of these types.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

    private MutableLiveData<UIState<ChapterDetailsBean>> detailsState   = new MutableLiveData<>();
    private MutableLiveData<String>                      titleLiveData  = new MutableLiveData<>();
    private MutableLiveData<UIState<List<ChapterBean>>>  chaptersState  = new MutableLiveData<>();
    private MutableLiveData<UIState<Object>>             removeState    = new MutableLiveData<>();

    private MutableLiveData<UIState<Object>>             saveState      = new MutableLiveData<>();

    private String courseId;
    private String sectionId;
    private boolean showAll;


    public ChapterViewModel(@NonNull Application application) {
        super(application);
    }

    public String getCourseId() {
        return courseId;
    }

    public String getSectionId() {
        return sectionId;
    }

    /**
     * currentId becomes the section id that getSectionId returns; nothing is loaded here.
     */
    public void configure(String courseId, String currentId, boolean showAll) {
        this.courseId = courseId;
        this.sectionId = currentId;
        this.showAll = showAll;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public LiveData<UIState<Object>> observeSaveState() {
        return saveState;
    }

    public LiveData<UIState<ChapterDetailsBean>> observeDetails() {
        return detailsState;
    }

    public LiveData<UIState<List<ChapterBean>>> observeChapters() {
        return chaptersState;
    }

    public LiveData<String> observeTitle() {
        return titleLiveData;
    }

    /**
     * Takes its own course id rather than the configured one. postValue lets the state arrive from
     * any thread; it reaches observers later on the main thread, and if several are posted before
     * that, only the last is delivered.
     */
    public void loadChapters(String courseId) {
        addDisposable(repository.listChapters(courseId)
                .subscribe(new Consumer<UIState<List<ChapterBean>>>() {
                    @Override
                    public void accept(UIState<List<ChapterBean>> state) throws Exception {
                        chaptersState.postValue(state);
                    }
                }));
    }

    public LiveData<UIState<Object>> observeRemoveState() {
        return removeState;
    }

    public void onCourseChanged(String newCourse) {
    }

}
