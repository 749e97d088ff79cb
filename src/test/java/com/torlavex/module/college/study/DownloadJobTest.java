/*
 * Binds FileDownloader's service inside the test process, then goes from a course's details to its
 * batch-download page. The test checks that nothing is downloaded before sections are chosen, then
 * selects all and waits until four rows report state 1. Each stored file must be 32 KiB, and after
 * the page closes the course and section ids must be in the Room database.
 */
package com.torlavex.module.college.study;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.torlavex.common.mySdk.kit.adapter.HLAdapter;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.BatchDownloadActivity;
import com.torlavex.module.college.activity.CourseDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.DbManager;
import app.ui.list.item.ListItem;
import college.adapter.DownloadSectionItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bought course's sections are downloaded with FileDownloader from their media urls and stored for offline use. */
public class DownloadJobTest extends StudyTestBase {

    @Test
    public void selectedSectionsDownloadAndAreStored() throws Exception {
        // FileDownloader's service runs in this process, bound the way the library binds it
        Application app = RuntimeEnvironment.getApplication();
        // The service is created in this process, and the application's binder is registered for
        // its component, so a bind to the separate-process service gets this instance.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        CourseDetailsActivity course = open(CourseDetailsActivity.class, new Intent().putExtra("extra_course_id", "2001"));
        // The course must show its two chapter groups before the download page can be opened.
        waitFor("chapters", () -> ((android.widget.ExpandableListView) course.findViewById(R.id.chapter_expand_list))
                .getExpandableListAdapter().getGroupCount() == 2);
        click(course.findViewById(R.id.header_download_video));
        BatchDownloadActivity batch = (BatchDownloadActivity) next(course);
        RecyclerView rv = batch.findViewById(R.id.rv_content);
        waitFor("sections", () -> count(rv) == 6);

        // Downloading with nothing selected must only show the toast asking for a selection.
        click(batch.findViewById(R.id.btn_download));
        waitToast("请选择要下载的课程");
        click(batch.findViewById(R.id.cb_selected_all));
        click(batch.findViewById(R.id.btn_download));
        List<ListItem> rows = ((HLAdapter) rv.getAdapter()).getData();
        List<ChapterBean.SectionBean> done = new ArrayList<>();
        waitFor("downloads", () -> {
            done.clear();
            for (ListItem row : rows) {
                // Only rows in download state 1 are counted; the list is rebuilt on each poll, and
                // exactly 4 of them must reach that state.
                if (row instanceof DownloadSectionItem && ((DownloadSectionItem) row).getDownloadState() == 1) {
                    done.add(((DownloadSectionItem) row).getSection());
                }
            }
            return done.size() == 4;
        });
        for (ChapterBean.SectionBean s : done) {
            File f = new File(s.getLocalPath(app));
            // Each file must be 32 × 1024 = 32768 bytes; the path is the assertion message, so a
            // failure names the file.
            assertEquals(f.getPath(), 32 * 1024, f.length());
        }
        // The second finished section is the audio one, and its local file name is its title with
        // an .mp3 extension.
        assertTrue(done.get(1).getLocalPath(app).endsWith("/股票交易规则（音频）.mp3"));

        // Closing the page comes before the database checks, and the wait then expects four
        // section ids and the course row.
        close(batch);
        DbManager dbm = DbManager.getInstance(app);
        waitFor("stored", () -> db(() -> dbm.getChapterDao().getSectionIdsByCourse("2001").size() == 4
                && dbm.getCourseDao().findSimpleById("2001") != null));
        DBCourseBean stored = db(() -> dbm.getCourseDao().findSimpleById("2001"));
        // The stored course counts the same four sections as the finished downloads.
        assertEquals(4, stored.getChildCount());
    }
}
