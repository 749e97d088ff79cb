/*
 * Manages the local cache of downloaded courses and their sections through the course and chapter
 * DAOs from DbManager. Queries run off the main thread, either through ThreadManager's background
 * runner or an RxJava chain on the io scheduler. They post their results to three LiveData fields
 * that screens read through the getters. Writes go through the same background runner and report
 * nothing back. Every DAO access is guarded by a null check, so with no DAO the loads post empty
 * lists and the writes do nothing.
 */
package com.torlavex.module.me.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;

import app.core.ThreadManager;
import app.database.DbManager;
import app.database.dao.CourseDao;
import app.database.dao.ChapterDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class CacheFileViewModel extends MeViewModel {
    private CourseDao courseCacheDao;
    private ChapterDao chapterCacheDao;
    /**
     * Section ids cached for the course most recently passed to loadCachedIds.
     */
    private MutableLiveData<List<String>> cachedIds = new MutableLiveData<>();
    private MutableLiveData<List<DBCourseBean>> courses = new MutableLiveData<>();
    private MutableLiveData<List<ChapterBean.SectionBean>> sections = new MutableLiveData<>();


    /**
     * Both DAOs are fetched once here and reused by every later call.
     */
    public CacheFileViewModel(@NonNull Application application) {
        super(application);
        DbManager db = DbManager.getInstance(application);
        chapterCacheDao = db.getChapterDao();
        courseCacheDao = db.getCourseDao();
    }


    public LiveData<List<DBCourseBean>> getCourses() {
        return courses;
    }

    public LiveData<List<String>> getCachedIds() {
        return cachedIds;
    }

    public LiveData<List<ChapterBean.SectionBean>> getSections() {
        return sections;
    }

    /**
     * 加载 所有缓存课程
     */
    public void loadCourses() {
        // A fresh list is posted on every call, empty when there is no DAO, so observers always
        // get a value.
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                List<DBCourseBean> cacheCourses = new ArrayList<>();
                if (courseCacheDao != null) {
                    cacheCourses.addAll(courseCacheDao.getAll());
                    Timber.e("mCourseCacheDao !=null %s", cacheCourses.size());
                }
                courses.postValue(cacheCourses);
            }
        });
    }

    //获取某个课程下已缓存章节的id
    public void loadCachedIds(final String courseId) {
        // Observable.just only carries the work onto the io thread; the map reads the captured
        // courseId, which holds the same value as its argument.
        addDisposable(Observable.just(courseId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<String, List<String>>() {
                    @Override
                    public List<String> apply(String s) throws Exception {
                        final List<String> ids = new ArrayList<>();
                        if (chapterCacheDao != null) {
                            ids.addAll(chapterCacheDao.getSectionIdsByCourse(courseId));
                        }
                        Timber.e("db id List %s", ids.toString());

                        return ids;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> s) throws Exception {
                        // The chain already observes on the main thread, and postValue still hands
                        // delivery to the main thread.
                        cachedIds.postValue(s);
                    }
                }));
    }

    /**
     * Works like loadCachedIds but posts the full section rows for the course instead of their
     * ids.
     */
    public void loadSections(final String courseId) {
        addDisposable(Observable.just(courseId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<String, List<ChapterBean.SectionBean>>() {
                    @Override
                    public List<ChapterBean.SectionBean> apply(String s) throws Exception {
                        final List<ChapterBean.SectionBean> ids = new ArrayList<>();
                        if (chapterCacheDao != null) {
                            ids.addAll(chapterCacheDao.getSectionsByCourse(courseId));
                        }
                        return ids;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChapterBean.SectionBean>>() {

                    @Override
                    public void accept(List<ChapterBean.SectionBean> sectionBeans) throws Exception {
                        sections.postValue(sectionBeans);
                    }
                }));
    }

    //删除这些数据, 并且删除文件
    public void deleteSections(final List<ChapterBean.SectionBean> sections) {
        // Files are deleted before the rows, all in one background task; a failed file delete is
        // only logged, and the rows are removed anyway.
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                //删除本地的文件 还有数据库中该章节的 数据
                for (ChapterBean.SectionBean section : sections) {
                    Timber.e("是否删除成功：%s", new File(section.getLocalPath(getApplication())).delete());
                }
                if (chapterCacheDao != null) {
                    chapterCacheDao.deleteSections(sections);
                }
            }
        });
    }

    /**
     * 删除课程
     */
    public void removeCourse(String courseId) {
        // The bean is built on the calling thread with only its id set before being handed to
        // delete.
        final DBCourseBean course = new DBCourseBean();
        course.setId(courseId);
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (courseCacheDao != null) {
                    courseCacheDao.delete(course);
                }
            }
        });
    }

    /**
     * The insert is queued on the background runner, and nothing is posted when it finishes.
     */
    public void addSection(final ChapterBean.SectionBean section) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (chapterCacheDao != null) {
                    chapterCacheDao.insert(section);
                }
            }
        });
    }

    /**
     * The course is read and written back within the same background task; when no course has this
     * id, nothing is written.
     */
    public void updateChildCount(final String courseId, final int count) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (courseCacheDao != null) {
                    final DBCourseBean course = courseCacheDao.findById(courseId);
                    if (course != null) {
                        course.setChildCount(count);
                        courseCacheDao.update(course);
                    }
                }

            }
        });
    }
}
