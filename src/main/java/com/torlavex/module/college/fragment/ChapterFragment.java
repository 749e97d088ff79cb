/*
 * Shows a course's chapters in an expandable list and reports the list's measured pixel height to
 * a view model shared with the host activity. initBeforeView reads the factory arguments and
 * requests chapters; it needs the view models from initListener and the adapter from initView to
 * exist already. Results flow back through observers that switch the Gloading page state and fill
 * the adapter. Expanding or collapsing groups, and the first adapter change, re-measure the height
 * and publish it. Child clicks are checked against purchase, audition and issue status, then
 * routed by section type to a toast, a live-details request, or the chapter detail flow through
 * the ChapterManager singleton.
 */
package com.torlavex.module.college.fragment;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torlavex.common.mySdk.base.BaseFragment;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.ChapterDetailsActivity;
import com.torlavex.module.college.activity.LiveActivity;
import com.torlavex.module.college.core.data.entity.ChapterDetailsBean;
import com.torlavex.module.college.viewmodel.ChapterDetailsViewModel;
import com.torlavex.module.college.viewmodel.ChapterViewModel;
import com.torlavex.module.college.viewmodel.CourseShareDataViewModel;
import com.torlavex.module.college.viewmodel.UpdateSectionStatusViewModel;

import app.core.ChapterManager;
import app.util.ToastUtils;
import com.billy.android.loading.Gloading;
import college.adapter.CourseChapterAdapter;
import app.log.Logger;

import java.util.List;

/**
 * 课程目录Fragment
 */

public class ChapterFragment extends BaseFragment {

    /**
     * Bundle keys written by the two factory methods and read back in initBeforeView.
     */
    private static final String EXTRA_COURSE_ID = "extra_course_id";
    private static final String EXTRA_IS_BUY = "extra_is_buy";
    private static final String EXTRA_ISSUE_STATUS = "extra_issue_status";
    private static final String EXTRA_IS_IN_COURSE_DETAILS = "extra_is_in_course_details";

    private String courseId;
    private boolean isBuy;
    private boolean inCourseDetails;
    private int issueStatus;

    private CourseChapterAdapter adapter;
    private ExpandableListView expandList;
    private Gloading.Holder pageBinding;

    private CourseShareDataViewModel shareViewModel;
    private ChapterViewModel chapterViewModel;
    private UpdateSectionStatusViewModel updateStatusViewModel;
    private ChapterDetailsViewModel chapterDetailsViewModel;

    /**
     * Pixel height of the visible rows; it starts at the dp_232 dimension until the first
     * measurement replaces it.
     */
    private int contentHeight;
    /**
     * Set once the first adapter change has reported a height; initBeforeView clears it so a
     * reload reports again.
     */
    private boolean dataChanging;

    /**
     * Used outside course details: a bought section opens through
     * chapterDetailsViewModel.loadSection instead of starting ChapterDetailsActivity directly.
     */
    public static Fragment newInstance(String courseId, boolean isBuy) {
        Fragment f = new ChapterFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_COURSE_ID, courseId);
        b.putBoolean(EXTRA_IS_BUY, isBuy);
        b.putBoolean(EXTRA_IS_IN_COURSE_DETAILS, false);
        b.putBoolean(EXTRA_ISSUE_STATUS, false);
        f.setArguments(b);
        return f;
    }

    /**
     * Used inside course details; issueStatus decides whether sections of a bought course can be
     * opened.
     */
    public static Fragment newInstanceInCourseDetails(String courseId, boolean isBuy, int issueStatus) {
        Fragment f = new ChapterFragment();
        Bundle b = new Bundle();
        b.putString(EXTRA_COURSE_ID, courseId);
        b.putBoolean(EXTRA_IS_BUY, isBuy);
        b.putInt(EXTRA_ISSUE_STATUS, issueStatus);
        b.putBoolean(EXTRA_IS_IN_COURSE_DETAILS, true);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_fragment_course_chapter;
    }

    @Override
    public void initListener() {
        // The chapter and status view models are scoped to this fragment. The share and details
        // view models come from the host activity, so other screens on it see the same chapters,
        // height and live results.
        chapterViewModel = new BaseViewModelProvider(this).get(ChapterViewModel.class);
        updateStatusViewModel = new BaseViewModelProvider(this).get(UpdateSectionStatusViewModel.class);
        shareViewModel = new BaseViewModelProvider(getActivity()).get(CourseShareDataViewModel.class);
        chapterDetailsViewModel = new BaseViewModelProvider(getActivity()).get(ChapterDetailsViewModel.class);

        chapterViewModel.observeChapters().observe(this, new SimpleObserver<List<ChapterBean>>(){
            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                // pageBinding is assigned in onCreateView, so it exists before any observer
                // callback fires.
                pageBinding.showLoadFailed();
                Logger.log("onLogicError contentHeight: %s", contentHeight);
            }

            @Override
            public void showLoading() {
                super.showLoading();
                pageBinding.showLoading();
            }

            @Override
            public void onSuccess(List<ChapterBean> data) {
                super.onSuccess(data);

                // An empty list shows the empty page and leaves the adapter and shared chapters
                // unchanged.
                if (data.isEmpty()) {
                    pageBinding.showEmpty();
                    Logger.log("onSuccess contentHeight: %s", contentHeight);
                    return;
                }
                pageBinding.showLoadSuccess();
                shareViewModel.setChapters(data);
                adapter.setChapters(data);

                if (!data.isEmpty()) {
                    // Expanding the first group fires onGroupExpand, which re-measures and
                    // republishes the height with that group's sections included.
                    expandList.expandGroup(0);
                }
            }
        });
        chapterDetailsViewModel.observeLive().observe(this, new SimpleObserver<ChapterDetailsBean>(getActivity()){
            @Override
            public void onSuccess(ChapterDetailsBean data) {
                super.onSuccess(data);

                // Reached after loadLive in handleSectionClick; opens the live screen with the
                // returned teaser id.
                LiveActivity.launch(ChapterFragment.this.getContext(), data.getTeaserId());
            }
        });
    }

    @Override
    public void initView(View parent) {
        contentHeight = getResources().getDimensionPixelOffset(R.dimen.dp_232);

        expandList = parent.findViewById(R.id.chapter_expand_list);
        adapter = new CourseChapterAdapter();
        expandList.setAdapter(adapter);
        // Registered after setAdapter so that onChanged sees later adapter updates; onDestroy
        // unregisters it.
        adapter.registerDataSetObserver(dataSetObserver);

        expandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                contentHeight = measureListHeight(expandList);
                Logger.log("setOnGroupCollapseListener %s", contentHeight);
                shareViewModel.setChapterIndex(contentHeight);
            }
        });
        expandList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                contentHeight = measureListHeight(expandList);
                Logger.log("setOnGroupCollapseListener %s", contentHeight);
                shareViewModel.setChapterIndex(contentHeight);
            }
        });
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ChapterBean.SectionBean section = adapter.getChild(groupPosition, childPosition);

                // 未购买
                if (!isBuy) {
                    if (section.getAudition() == 1) {
                        handleSectionClick(section, groupPosition, childPosition);
                    } else {
                        ToastUtils.show(getString(R.string.college_hint_not_buy));
                    }

                    return false;
                }

                // With a purchase, a section opens only when issueStatus is 1.
                if (issueStatus != 1) {
                    ToastUtils.show(getString(R.string.college_hint_not_course_premit));
                } else {
                    handleSectionClick(section, groupPosition, childPosition);
                }

                return false;
            }
        });
        expandList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE keeps drag events from the list's own touch
                // handling, so the list does not scroll; down and up events still pass, so clicks
                // keep working.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @Override
    public void initBeforeView() {
        // Reset so that the first adapter change after this load reports a fresh height.
        dataChanging = false;

        Bundle b = getArguments();
        courseId = b.getString(EXTRA_COURSE_ID);
        isBuy = b.getBoolean(EXTRA_IS_BUY, false);
        // Falls back to 1, which lets bought sections open, when no int is stored under the key.
        issueStatus = b.getInt(EXTRA_ISSUE_STATUS, 1);
        inCourseDetails = b.getBoolean(EXTRA_IS_IN_COURSE_DETAILS, false);
        // Precondition: adapter and chapterViewModel must already be set, so this has to run after
        // initView and initListener.
        adapter.setAuditionMode(isBuy);
        chapterViewModel.loadChapters(courseId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View parent = inflater.inflate(getLayoutId(), container, false);
        // The wrapper, not the inflated layout, becomes the fragment's root, so Gloading can swap
        // in loading, empty and failure pages.
        pageBinding = Gloading.getDefault().wrap(parent);
        return pageBinding.getWrapper();
    }

    @Override
    public void onDestroy() {
        // The null check covers destruction before initView created the adapter.
        if(adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroy();
    }

    private void handleSectionClick(ChapterBean.SectionBean section, int groupPosition, int childPosition) {
        // 直播
        if(section.getType() == 3) {
            ToastUtils.show("直播暂未开始，请稍后进入");
        } else if (section.getType() == 4) {
            chapterDetailsViewModel.loadLive(courseId, section.getId());
        } else {
            // Any other type is marked started with its current progress status, and
            // ChapterManager is told it is video unless the type is 2.
            updateStatusViewModel.markStarted(courseId, section.getId(), section.getProgressStatus());
            ChapterManager manager = ChapterManager.getInstance();
            manager.setVideo(section.getType() != 2);

            // In course details, the manager gets the full chapter list and ChapterDetailsActivity
            // opens directly; otherwise only the section is requested from the shared details view
            // model.
            if (inCourseDetails) {
                manager.setChapters(adapter.getChapters());
                ChapterDetailsActivity.startChapter(getActivity(), courseId, section.getId(), section.getType(), isBuy);
            } else {
                chapterDetailsViewModel.loadSection(section.getId());
            }
            // On both paths, the manager records the course, the section and its list position.
            manager.select(courseId, section.getId(), groupPosition, childPosition);
        }
    }

    /**
     * ExpandableListView.getAdapter returns the flat adapter of visible rows: every group plus the
     * children of expanded groups. For example, 3 groups with the first expanded holding 4
     * sections give 7 rows. Each row is measured unconstrained via measure(0, 0) and the heights
     * are summed; dividers and padding are not added.
     */
    private int measureListHeight(ExpandableListView listView) {
        int height = 0;
        ListAdapter listAdapter = listView.getAdapter();
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each measurement.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }

        return height;
    }

    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            // 只在第一次数据变化时上报高度
            if(!dataChanging) {
                dataChanging = true;

                contentHeight = measureListHeight(expandList);
                Logger.log("dataSetObserver %s", contentHeight);
                shareViewModel.setChapterIndex(contentHeight);
            }
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();

            // Re-measures but does not publish the height.
            contentHeight = measureListHeight(expandList);
            Logger.log("onInvalidated %s", contentHeight);
        }
    };
 

    /**
     * 获取第一个小节 如果没有 则获取一个空的小节对象
     */
    public ChapterBean.SectionBean getFirstSection() {
        // A null child means there is no first section, so callers get an empty SectionBean
        // instead.
        ChapterBean.SectionBean section = adapter.getChild(0, 0);
        return section == null ? new ChapterBean.SectionBean() : section;
    }

    public String getFirstSectionId() {
        ChapterBean.SectionBean section = adapter.getChild(0, 0);
        return section == null ? "" : section.getId();
    }

    public void reload() {
        // Re-reads the arguments, clears the first-change flag and requests the chapters again.
        initBeforeView();
    }

    @Deprecated
    public void setBuyState(boolean isBuy) {
        // Changes only the click check and the adapter mode; the chapters are not reloaded.
        this.isBuy = isBuy;
        adapter.setAuditionMode(isBuy);
    }

}
