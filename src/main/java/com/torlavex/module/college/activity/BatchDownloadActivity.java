/*
 * Lets the user tick sections of a course and downloads them with FileDownloader, at most three at
 * a time. Selection lives in the adapter's items: ticking a section updates its heading and the
 * select-all box, while ticking a heading or select-all spreads the flag to every section still in
 * state 0. startDownload moves the chosen sections to state 2, starts the first three and keeps
 * the rest in waitingTasks. Each completed callback starts the next section, marks its own row
 * state 1 and passes that section to the view model. Leaving is guarded while work remains, and
 * onPause reports the finished count through refreshPendingState.
 */
package com.torlavex.module.college.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.torlavex.common.mySdk.base.BaseActivity;
import com.torlavex.common.mySdk.base.BaseViewModelProvider;
import com.torlavex.common.mySdk.http.func.SimpleObserver;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.common.mySdk.widget.HeaderLayout;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.viewmodel.BatchDownloadViewModel;

import college.adapter.DownloadSectionItem;
import college.adapter.HeadingItem;
import app.ui.list.item.ListItem;
import app.util.ToastUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import timber.log.Timber;

public class BatchDownloadActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout header;
    private RecyclerView recyclerView;
    private CheckBox selectAllBox;
    private TextView selectAllText;
    private Button downloadButton;
    private HLAdapter adapter;
    /**
     * Shared by every task in downloadQueue; only progress and completed act. Both find their row
     * through the task tag, which createTask sets to the item's sort order and which is then used
     * as the adapter position.
     */
    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        public void connected(BaseDownloadTask task, String url, boolean isWifi, int downloadSize, int totalSize) {

        }

        @Override
        public void blockComplete(BaseDownloadTask task) {
        }

        @Override
        public void paused(BaseDownloadTask task, int downloadSize, int totalSize) {

        }

        @Override
        public void progress(BaseDownloadTask task, final int downloadSize, final int totalSize) {
            final int position = (int) task.getTag();
            final DownloadSectionItem item = (DownloadSectionItem) adapter.getItemAs(position);
            // The percent is computed in float before truncating, so integer division does not
            // collapse it to 0; for example 512 of 2048 bytes gives 0.25 * 100 = 25.
            int progress = (int) (((float) downloadSize / totalSize) * 100);
            item.setDownloadProgress(progress);
            adapter.notifyItemChanged(position);
        }

        @Override
        public void retry(BaseDownloadTask task, Throwable error, int downloadSize, int totalSize) {

        }

        @Override
        public void pending(BaseDownloadTask task, int downloadSize, int totalSize) {

        }


        @Override
        public void completed(final BaseDownloadTask task) {
            // Each completion frees one slot, so the next waiting section is started here. When
            // the deque is empty, the button is re-enabled and its label reset instead.
            final DownloadSectionItem item = waitingTasks.pollFirst();
            if (item == null) {
                downloadButton.setClickable(true);
                downloadButton.setEnabled(true);
                downloadButton.setText("下载");
            } else {
                BaseDownloadTask downloadTask = createTask(item);
                downloadTasks.add(downloadTask);
                // The new task joins the same queue set and is started, so it reports to this same
                // listener.
                downloadQueue.downloadTogether(downloadTask);
                downloadQueue.start();
            }

            // Set on any completion; refreshPendingState acts only once this is true.
            hasPendingDownload = true;

            // The position comes from the finished task's tag, not from the item just polled
            // above.
            final int position = (int) task.getTag();
            final DownloadSectionItem currItem = (DownloadSectionItem) adapter.getItemAs(position);
            currItem.setDownloadProgress(100);
            currItem.setCourseId(course.getId());
            // State 1 marks the row finished: countFinishedTasks counts it, and the selection
            // helpers skip it because it is no longer in state 0.
            currItem.setDownloadState(1);
            viewModel.deleteSection(currItem.getSection());
            adapter.notifyItemChanged(position);

            Timber.e(" position %s completed: %s ", position, task.getPath());
        }

        @Override
        public void error(BaseDownloadTask task, Throwable e) {

        }

        @Override
        public void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Sections selected but not yet started. Each startDownload replaces this deque outright, and
     * each completed callback drains one entry. onBackPressed treats a non-empty deque as active
     * work.
     */
    private Deque<DownloadSectionItem> waitingTasks = new LinkedList<>();
    /**
     * Built with the listener above, which Java's textual field order guarantees is already
     * initialised.
     */
    private final FileDownloadQueueSet downloadQueue = new FileDownloadQueueSet(downloadListener);
    /**
     * Every task created by this screen, finished ones included; onBackPressed checks the status
     * of each.
     */
    public final List<BaseDownloadTask> downloadTasks = new ArrayList<>();
    private BatchDownloadViewModel viewModel;
    private DBCourseBean course;
    private boolean hasPendingDownload;

    /**
     * Counts section rows whose download state is 1; the result becomes the course's child count
     * in refreshPendingState.
     */
    private int countFinishedTasks() {
        int count = 0;
        List<ListItem> data = adapter.getData();
        for (ListItem item : data) {
            if (item instanceof DownloadSectionItem) {
                if (((DownloadSectionItem) item).getDownloadState() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Marks the row state 2 and refreshes it, using its sort order as the adapter position. It
     * then builds a task whose URL is viewModel.getSectionId for the item's group index, whose
     * path is the section's local path, and whose tag is the sort order the listener reads back as
     * the row position.
     */
    private BaseDownloadTask createTask(DownloadSectionItem item) {
        item.setDownloadState(2);
        adapter.notifyItemChanged(item.getSortOrder());

        return FileDownloader.getImpl().create(viewModel.getSectionId(item.getGroupIndex()))
                .setPath(item.getSection().getLocalPath(this))
                .setTag(item.getSortOrder());
    }

    /**
     * Collects content rows that are selected and still in state 0, moving each to state 2 at
     * once. Heading and select-all toggles only touch state-0 rows, so queued rows cannot be
     * changed by them.
     */
    private List<DownloadSectionItem> getSelectedChapters() {
        List<DownloadSectionItem> items = new ArrayList<>();
        List<ListItem> data = adapter.getData();
        for (ListItem item : data) {
            if (item.getViewType() == R.layout.college_item_download_content) {
                DownloadSectionItem chapterItem = (DownloadSectionItem) item;
                if (chapterItem.getDownloadState() == 0 && chapterItem.isSelected()) {
                    chapterItem.setDownloadState(2);
                    items.add(chapterItem);
                }
            }
        }

        return items;
    }

    private void initViews() {
        header = findViewById(R.id.container_header);
        recyclerView = findViewById(R.id.rv_content);
        selectAllBox = findViewById(R.id.cb_selected_all);
        selectAllText = findViewById(R.id.tv_desc);
        downloadButton = findViewById(R.id.btn_download);

        header.setTitle("批量下载");
        selectAllText.setText("全选");

        header.setOnBackClickListener(this);
        selectAllBox.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
    }

    /**
     * Treats the item's indent level and page number as the inclusive range of adapter positions
     * for its group, with the heading at the start position. The heading counts as selected when
     * every state-0 section in the range is selected; rows in other states never block it.
     * Select-all is ticked only if every heading is then selected.
     */
    private void updateHeadingCheck(DownloadSectionItem chapterItem) {
        boolean allSelected = true;
        int start = chapterItem.getIndentLevel();
        int end = chapterItem.getPageNumber();
        for (int i = start; i <= end; i++) {
            ListItem item = adapter.getItem(i);
            if (item.getViewType() == R.layout.college_item_download_content) {
                DownloadSectionItem sectionItem = (DownloadSectionItem) item;
                if (!sectionItem.isSelected() && sectionItem.getDownloadState() == 0) {
                    allSelected = false;
                    break;
                }
            }
        }

        // The start position must hold a HeadingItem, or this cast fails.
        HeadingItem heading = adapter.getItemAs(start);
        heading.setSelected(allSelected);

        if (allSelected) {
            allSelected = allHeadingsSelected();
            selectAllBox.setChecked(allSelected);
        } else {
            selectAllBox.setChecked(false);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Copies the heading's new selected flag onto every state-0 section between positions getCount
     * and getIndex inclusive, then recomputes the select-all box.
     */
    private void applyHeadingSelection(HeadingItem headingItem) {
        boolean headingSelected = headingItem.isSelected();
        int start = headingItem.getCount();
        int end = headingItem.getIndex();
        for (int i = start; i <= end; i++) {
            ListItem item = adapter.getItem(i);
            if (item.getViewType() == R.layout.college_item_download_content) {
                DownloadSectionItem sectionItem = (DownloadSectionItem) item;
                if (sectionItem.getDownloadState() == 0) {
                    sectionItem.setSelected(headingSelected);
                }
            }
        }

        if (headingSelected) {
            boolean allSelected = allHeadingsSelected();
            selectAllBox.setChecked(allSelected);
        } else {
            selectAllBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when no heading row is unselected, including when there are no heading rows at
     * all.
     */
    private boolean allHeadingsSelected() {
        boolean allSelected = true;
        for (ListItem item : adapter.getData()) {
            if (item.getViewType() == R.layout.college_item_download_heading) {
                HeadingItem headingItem = (HeadingItem) item;
                if (!headingItem.isSelected()) {
                    allSelected = false;
                    break;
                }
            }
        }

        return allSelected;
    }

    /**
     * Sections in any state other than 0 keep their selected flag, so queued and finished rows are
     * left alone.
     */
    private void selectAll(boolean selected) {
        for (ListItem item : adapter.getData()) {
            if (item.getViewType() == R.layout.college_item_download_heading) {
                HeadingItem headingItem = (HeadingItem) item;
                headingItem.setSelected(selected);
            } else if (item instanceof DownloadSectionItem) {
                DownloadSectionItem sectionItem = (DownloadSectionItem) item;
                if (sectionItem.getDownloadState() == 0) {
                    sectionItem.setSelected(selected);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Confirming pauses every FileDownloader task, not only this screen's, and then finishes;
     * cancelling just closes the dialog.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setMessage("有正在下载的任务，退出会导致所有任务暂停，您确认要退出么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FileDownloader.getImpl().pauseAll();
                        BatchDownloadActivity.this.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The course goes under key bean and the chapter list under key list; initData reads these
     * same keys.
     */
    public static void start(Context context, ArrayList<ChapterBean> array, DBCourseBean course) {
        Intent intent = new Intent(context, BatchDownloadActivity.class);
        intent.putExtra("bean", course);
        intent.putExtra("list", array);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Sections still waiting count as unfinished work even before any task for them exists.
        if (!waitingTasks.isEmpty()) {
            showExitDialog();
            return;
        }

        boolean hasRunningTasks = false;

        // Stops at the first task whose status is not -3. With no tasks created the loop never
        // runs, and back proceeds normally.
        for (BaseDownloadTask task : downloadTasks) {
            // status -3 means the task has finished
            hasRunningTasks = FileDownloader.getImpl().getStatus(task.getId(), task.getPath()) != -3;

            if (hasRunningTasks) {
                break;
            }
        }

        if (hasRunningTasks) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The header back button goes through onBackPressed, so the same running-download check
        // applies to it.
        if (viewId == R.id.img_back) {
            onBackPressed();
        } else if (v == selectAllBox) {
            boolean checked = selectAllBox.isChecked();
            selectAll(checked);
        } else if (v == downloadButton) {
            // startDownload takes the selected rows itself; each section is stored once its file
            // has downloaded (see completed).
            startDownload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshPendingState();
    }

    /**
     * Runs on every pause, but acts only after at least one completion and while
     * viewModel.isCourseStored returns false. It then sets the course's child count to the number
     * of state-1 rows and passes the course to viewModel.deleteCourse.
     */
    private void refreshPendingState() {
        if (hasPendingDownload && !viewModel.isCourseStored()) {
            course.setChildCount(countFinishedTasks());
            viewModel.deleteCourse(course);
        }
    }

    private void startDownload() {
        // getSelectedChapters has already moved the picked rows to state 2, so the refresh below
        // redraws them all as queued.
        waitingTasks = new LinkedList<>(getSelectedChapters());
        int size = waitingTasks.size();
        if (size == 0) {
            ToastUtils.show("请选择要下载的课程");
            return;
        }

        adapter.notifyDataSetChanged();

        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        downloadButton.setText("下载中...");

        // At most three tasks start now, matching the three network threads set in initView. For
        // example, five selected sections start three and leave two for completed to start one at
        // a time.
        if (size >= 3) {
            size = 3;
        }

        List<BaseDownloadTask> newTasks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            DownloadSectionItem item = waitingTasks.pollFirst();
            newTasks.add(createTask(item));
        }
        downloadTasks.addAll(newTasks);

        // Each task gets one automatic retry.
        downloadQueue.setAutoRetryTimes(1);
        downloadQueue.downloadTogether(newTasks);

        downloadQueue.start();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        hasPendingDownload = false;
        course = intent.getParcelableExtra("bean");
        ArrayList<ChapterBean> list = intent.getParcelableArrayListExtra("list");

        // viewModel must already exist here, so initListener has to run before this method.
        viewModel.loadCourse(course, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.college_activity_batch_download;
    }

    @Override
    public void initListener() {
        // The items observer writes into adapter, which initView creates, so adapter must exist
        // before the first emission.
        viewModel = new BaseViewModelProvider(this).get(BatchDownloadViewModel.class);
        viewModel.observeItems().observe(this, new Observer<List<ListItem>>() {
            @Override
            public void onChanged(List<ListItem> items) {
                adapter.setNewData(items);
            }
        });

        viewModel.observeDbIds().observe(this, new SimpleObserver<List<String>>(this) {
            @Override
            public void onSuccess(List<String> data) {
                super.onSuccess(data);
            }
        });
    }

    @Override
    public void initView() {
        // FileDownloader is set up before any task is created, and its three network threads cap
        // parallel transfers.
        FileDownloader.setup(this);
        FileDownloader.getImpl().setMaxNetworkThreadCount(3);

        initViews();
        adapter = new HLAdapter();
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // A tapped section toggles and then rechecks its heading; a tapped heading toggles and
        // spreads its flag to its sections. Both toggle first, so the helpers see the new state.
        adapter.setOnChildClickListener(new HLAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(HLAdapter adapter, View view, int position) {
                ListItem item = adapter.getItem(position);
                if (item.getViewType() == R.layout.college_item_download_content) {
                    DownloadSectionItem chapterItem = (DownloadSectionItem) item;
                    chapterItem.setSelected(!chapterItem.isSelected());
                    updateHeadingCheck(chapterItem);
                } else if (item.getViewType() == R.layout.college_item_download_heading) {
                    HeadingItem headingItem = (HeadingItem) item;
                    headingItem.setSelected(!headingItem.isSelected());
                    applyHeadingSelection(headingItem);
                }
            }
        });
    }
}
