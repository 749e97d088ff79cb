/*
 * Holds a chapter list and a selected chapter index. setChapters replaces the list with a copy of
 * its argument, and setChapterIndex pushes the index to observers of observeChapterIndex.
 */
package com.torlavex.module.college.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torlavex.library.room.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

public class CourseShareDataViewModel extends ViewModel {

    private ArrayList<ChapterBean> chapters;

    private MutableLiveData<Integer> chapterIndex = new MutableLiveData<>();

    public CourseShareDataViewModel() {
        chapters = new ArrayList<>();
    }

    public ArrayList<ChapterBean> getChapters() {
        return chapters;
    }

    public LiveData<Integer> observeChapterIndex() {
        return chapterIndex;
    }

    public void setChapters(List<ChapterBean> data) {
        chapters = new ArrayList<>(data);
    }

    /**
     * Uses setValue, so this must be called on the main thread.
     */
    public void setChapterIndex(Integer chapter) {
        this.chapterIndex.setValue(chapter);
    }

}
