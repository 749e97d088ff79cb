/*
 * Builds the batch-download list for one course and keeps it in step with the local database.
 * loadCourse flattens the chapters into heading and section rows, then starts three independent
 * jobs: marking sections already stored locally and publishing the list, checking whether the
 * course itself is stored, and fetching the media urls of the listed sections. The items list and
 * the course set by loadCourse are shared by those jobs and by deleteSection, so loadCourse must
 * run before fetchSectionStatus or deleteSection is called on their own.
 */
package com.torlavex.module.college.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torlavex.common.mySdk.http.bean.UIState;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.college.R;

import app.ui.list.item.ListItem;
import app.core.ThreadManager;
import app.database.DbManager;
import app.database.dao.ChapterDao;
import app.database.dao.CourseDao;
import college.adapter.DownloadSectionItem;
import college.adapter.HeadingItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;

public class BatchDownloadViewModel extends CollegeViewModel {

    /**
     * Heading and section rows in display order; never cleared, so each loadCourse appends to it.
     */
    private List<ListItem>                   items;
    private MutableLiveData<List<ListItem>>  itemsLiveData;
    private MutableLiveData<UIState<List<String>>> dbIdsState    = new MutableLiveData<>();
    private ChapterDao                             sectionDao;
    private CourseDao                              courseDao;
    private List<String>                           sectionIds;
    private DBCourseBean course;
    /**
     * Written by the background task in checkCourseInDb; false until that task finds the course.
     */
    private boolean      courseStored;
    private int          childCount;

    public BatchDownloadViewModel(@NonNull Application application) {
        super(application);
        itemsLiveData = new MutableLiveData<>();
        DbManager databaseManager = DbManager.getInstance(application);
        this.sectionDao = databaseManager.getChapterDao();
        this.courseDao = databaseManager.getCourseDao();
        // 默认不存在
        this.courseStored = false;
        this.items = new ArrayList<>();
        this.sectionIds = new ArrayList<>();
    }

    /**
     * Appends a HeadingItem for each chapter, followed by a DownloadSectionItem for each of its
     * sections of type 1 or 2, and returns those sections in the same order. Sections of other
     * types get no row.
     */
    private List<ChapterBean.SectionBean> buildItems(List<ChapterBean> list) {
        List<ChapterBean.SectionBean> parentKeyList = new ArrayList<>();
        // Running position of headings and rows together; on a first call, when items starts
        // empty, it equals each item's index in items.
        int sectionIndex = 0;
        // Counts the listed sections across all chapters, so it indexes the media url list.
        int groupIndex = 0;
        for (ChapterBean chapterBean : list) {
            List<ChapterBean.SectionBean> sections       = chapterBean.getSectionBeans();
            // The index the heading is about to take in items; indentLevel then adds the listed
            // sections, giving the chapter's last index. Example from an empty list: a chapter
            // with three sections, two of type 1 or 2, gives heading 0, rows 1 and 2, count 0 and
            // index 2, and the next chapter starts at 3.
            int                     sectionSize        = items.size();
            int                     indentLevel        = sectionSize;
            for (ChapterBean.SectionBean mainSection : sections) {
                if (mainSection.getType() == 2 || mainSection.getType() == 1) {
                    ++indentLevel;
                }
            }
            HeadingItem heading = new HeadingItem(chapterBean);
            items.add(heading);
            heading.setCount(sectionSize);
            heading.setIndex(indentLevel);
            heading.setSelected(false);
            heading.setPosition(sectionIndex);
            sectionIndex++;
            for (ChapterBean.SectionBean subSection : sections) {
                if (subSection.getType() == 2 || subSection.getType() == 1) {
                    subSection.setChapterTitle(chapterBean.getTitle());
                    DownloadSectionItem childItem = new DownloadSectionItem(subSection);
                    items.add(childItem);
                    parentKeyList.add(subSection);
                    // The heading's index and the chapter's last index, as the heading holds them.
                    childItem.setIndentLevel(sectionSize);
                    childItem.setPageNumber(indentLevel);
                    childItem.setSelected(false);
                    childItem.setSortOrder(sectionIndex);
                    childItem.setSectionKey(chapterBean.getTitle());
                    childItem.setGroupIndex(groupIndex);
                    groupIndex++;
                    sectionIndex++;
                }
            }
        }
        return parentKeyList;
    }

    /**
     * Runs on a background thread, so courseStored and childCount change only after loadCourse has
     * returned.
     */
    private void checkCourseInDb(final String courseId) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (courseDao != null) {
                    DBCourseBean simpleCourse = courseDao.findSimpleById(courseId);
                    if (simpleCourse != null) {
                        courseStored = true;
                        childCount = simpleCourse.getChildCount();
                    } else {
                        courseStored = false;
                    }
                }
            }
        });
    }

    private void loadDownloadedIds(String courseId) {
        addDisposable(Observable.just(courseId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(new Function<String, List<String>>() {
                    @Override
                    public List<String> apply(String id) throws Exception {
                        List<String> ids = new ArrayList<>();
                        // Runs on an io thread and collects the ids of this course's sections
                        // already stored locally.
                        if (sectionDao != null) ids.addAll(sectionDao.getSectionIdsByCourse(id));
                        Timber.e("db id List %s", ids.toString());
                        return ids;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> ids) throws Exception {
                        // Back on the main thread, each section row whose id matches a stored id
                        // is marked with download state 1. The list is published even when nothing
                        // matched, so the screen still gets its rows.
                        if (!ids.isEmpty()) {
                            for (ListItem item : items) {
                                if (item.getViewType() == R.layout.college_item_download_content) {
                                    // Rows with this layout are cast, so only DownloadSectionItem
                                    // rows may use it.
                                    DownloadSectionItem sectionItem = (DownloadSectionItem) item;
                                    ChapterBean.SectionBean section    = sectionItem.getSection();
                                    for (String dbId : ids)
                                        if (section.getId().equals(dbId)) {
                                            sectionItem.setDownloadState(1);
                                        }
                                }
                            }
                        }
                        itemsLiveData.setValue(items);
                    }
                }));
    }

    /**
     * The position is a section's group index. Until fetchSectionStatus succeeds the list is
     * empty, and ArrayList.get throws for any position.
     */
    public String getSectionId(int position) {
        return sectionIds.get(position);
    }

    public void loadCourse(DBCourseBean course, List<ChapterBean> chapterBeans) {
        // buildItems runs first and course is set before the jobs start, since fetchSectionStatus
        // reads course.getId().
        List<ChapterBean.SectionBean> sections = buildItems(chapterBeans);
        this.course = course;
        loadDownloadedIds(course.getId());
        checkCourseInDb(course.getId());
        fetchSectionStatus(sections);
    }

    /**
     * Inserts the given course through courseDao on a background thread.
     */
    public void deleteCourse(final DBCourseBean courseBean) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (courseDao != null ) {
                    courseDao.insert(courseBean);
                }
            }
        });
    }

    /**
     * Inserts the section on a background thread. When the course is stored, its child count grows
     * by one and the course row is updated; for example, a stored course with childCount 4 becomes
     * 5.
     */
    public void deleteSection(final ChapterBean.SectionBean section) {
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                if (sectionDao != null) {
                    sectionDao.insert(section);
                }
                if (courseStored && courseDao != null) {
                    childCount++;
                    course.setChildCount(childCount);
                    courseDao.update(course);
                }
            }
        });
    }

    public boolean isCourseStored() {
        return courseStored;
    }

    public LiveData<List<ListItem>> observeItems() {
        return itemsLiveData;
    }

    public LiveData<UIState<List<String>>> observeDbIds() {
        return dbIdsState;
    }

    /**
     * Fetches the listed sections' media urls, in list order, for the downloads.
     */
    public void fetchSectionStatus(List<ChapterBean.SectionBean> sections) {
        // Every state is passed on to dbIdsState; sectionIds is replaced only on success, so a
        // failure keeps the previous urls.
        addDisposable(repository.listMediaUrls(course.getId(), sections)
                .subscribe(new Consumer<UIState<List<String>>>() {
                    @Override
                    public void accept(UIState<List<String>> state) throws Exception {
                        dbIdsState.setValue(state);
                        if (state.isSuccess()) {
                            sectionIds = state.getData();
                        }
                    }
                }));
    }
}
