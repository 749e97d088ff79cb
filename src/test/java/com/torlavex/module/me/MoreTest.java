/*
 * Covers the remaining entrances of the Me tab's first grid against the shared backend and the
 * local database. The tests join an activity through a direct POST and then cancel it, open and
 * unfollow a followed teacher, and sign, preview and download seeded contracts. The last test
 * caches a course and section in the database, then deletes them from the cache screens. Each test
 * restores or removes the backend rows it adds, so later tests see the same data.
 */
package com.torlavex.module.me;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.torlavex.common.mySdk.widget.WebViewActivity;
import com.torlavex.library.payment.activity.ReSignActivity;
import com.torlavex.library.room.entity.ChapterBean;
import com.torlavex.library.room.entity.DBCourseBean;
import com.torlavex.module.college.activity.TeacherDetailsActivity;
import com.torlavex.module.me.activity.FollowTeacherActivity;
import com.torlavex.module.me.activity.MyCacheChapterActivity;
import com.torlavex.module.me.activity.MyCacheCourseActivity;
import com.torlavex.module.me.activity.MyContractActivity;
import com.torlavex.module.me.activity.MyJoinActivitiesActivity;

import org.junit.Test;

import java.io.File;

import app.database.DbManager;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joined activities, followed teachers, contracts, cached courses. */
public class MoreTest extends MeTestBase {

    @Test
    public void joinedActivityIsListedAndCancelled() throws Exception {
        // Joins activity 8501 as 10001 through the backend directly, so the list has a row before
        // the screen opens.
        post("saas-activity/endpoint/activity-invite/participation", "activity_id=8501");
        MyJoinActivitiesActivity joined = (MyJoinActivitiesActivity) entrance(R.id.rv_entrance_1, 0);
        RecyclerView rows = joined.findViewById(R.id.rv_content);
        waitFor("joined", () -> count(rows) == 1);
        clickRow(rows, 0, 0);
        // A row tap starts the activities module's InvitedUserDetailsActivity, not the me module's
        // class of the same name.
        assertEquals(com.torlavex.module.activities.activity.InvitedUserDetailsActivity.class.getName(),
                shadowOf(joined).getNextStartedActivity().getComponent().getClassName());
        clickRow(rows, 0, R.id.item_btn_cancel);
        // Cancelling asks for confirmation first; once confirmed, the participation row's
        // process_status becomes 2020.
        confirm();
        waitToast("取消成功");
        assertEquals(2020, Json.i(SERVER.store().find("participations", "user_id", "10001"), "process_status"));
    }

    @Test
    public void followedTeacherIsOpenedAndUnfollowed() throws Exception {
        FollowTeacherActivity follows = (FollowTeacherActivity) entrance(R.id.rv_entrance_1, 8);
        RecyclerView rows = follows.findViewById(R.id.rv_content);
        waitFor("teachers", () -> count(rows) == 1);
        clickRow(rows, 0, 0);
        assertEquals(TeacherDetailsActivity.class.getName(), shadowOf(follows).getNextStartedActivity().getComponent().getClassName());
        clickRow(rows, 0, R.id.teacher_details_btn_follow);
        waitToast("取关成功");
        // The unfollowed teacher leaves the list at once, and the backend keeps no follow for
        // 10001.
        assertEquals(0, count(rows));
        assertTrue(SERVER.store().where("follows", "user_id", "10001").isEmpty());
        // Puts the follow of 4001 back for later tests; this is reached only when every check
        // above passed.
        SERVER.store().insert("follows", Json.obj("user_id", "10001", "teacher_id", "4001"));
    }

    @Test
    public void contractsAreSignedViewedAndDownloaded() throws Exception {
        // Adds one unsigned and one signed contract; the list then shows three, so one contract
        // already existed for 10001.
        JsonObject unsigned = SERVER.store().insert("contracts", Json.obj("contract_id", "1691", "user_id", "10001",
                "order_id", "7791", "order_no", "NO1691", "content_title", "待签协议", "signature_status", 0));
        JsonObject signed = SERVER.store().insert("contracts", Json.obj("contract_id", "1692", "user_id", "10001",
                "order_id", "7792", "order_no", "NO1692", "content_title", "已签协议", "signature_status", 2,
                "signature_time", "2024-01-01 10:00:00"));
        try {
            MyContractActivity contracts = (MyContractActivity) entrance(R.id.rv_entrance_1, 11);
            RecyclerView rows = contracts.findViewById(R.id.rv_content);
            waitFor("contracts", () -> count(rows) == 3);
            // Row 1 is the unsigned contract: its major button starts ReSignActivity with the
            // contract id 1691 as extra "id".
            clickRow(rows, 1, R.id.item_btn_major);
            Intent sign = shadowOf(contracts).getNextStartedActivity();
            assertEquals(ReSignActivity.class.getName(), sign.getComponent().getClassName());
            assertEquals("1691", sign.getStringExtra("id"));

            clickRow(rows, 2, R.id.item_btn_secondary);
            // The preview starts asynchronously, so the test peeks without consuming the intent
            // until one appears, then takes it.
            waitFor("preview", () -> shadowOf(contracts).peekNextStartedActivity() != null);
            Intent web = shadowOf(contracts).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

            // Grants storage write permission before the signed contract's download, which must be
            // confirmed in a dialog first.
            shadowOf(contracts.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            clickRow(rows, 2, R.id.item_btn_major);
            confirm();
            waitToast("下载成功");
        } finally {
            // Both seeded contracts are removed even if an assertion fails, keeping the list's
            // count right for later tests.
            SERVER.store().remove("contracts", unsigned);
            SERVER.store().remove("contracts", signed);
        }
    }

    @Test
    public void cachedSectionsAreDeleted() throws Exception {
        DbManager db = DbManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Opens the database for user 10001 before any DAO is used.
        db.openDb("10001");
        ChapterBean.SectionBean section = new ChapterBean.SectionBean();
        section.setId("3001");
        section.setCourseId("2001");
        section.setTitle("第一节");
        // The inserts run off the main thread, since Room refuses database access on it.
        offMain(() -> {
            db.getCourseDao().insert(new DBCourseBean("2001", "股票入门", ""));
            db.getChapterDao().insert(section);
        });

        MyCacheCourseActivity courses = (MyCacheCourseActivity) entrance(R.id.rv_entrance_1, 1);
        RecyclerView courseRows = courses.findViewById(R.id.rv_content);
        waitFor("cached courses", () -> count(courseRows) == 1);
        clickRow(courseRows, 0, 0);
        MyCacheChapterActivity chapters = (MyCacheChapterActivity) next(courses);
        RecyclerView sections = chapters.findViewById(R.id.rv_content);
        waitFor("cached sections", () -> count(sections) == 1);
        // Creates an empty file at the section's local path, so that the deletion below can be
        // seen on disk.
        File media = new File(section.getLocalPath(chapters.getApplication()));
        media.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, hence the second check.
        assertTrue(media.createNewFile() || media.exists());
        click(chapters, R.id.tv_header_right);
        click(chapters, R.id.cb_selected_all);
        // Taps the header's right button, then select-all, then delete, in that order.
        click(chapters, R.id.btn_delete);
        waitToast("删除成功");
        waitFor("section file deleted", () -> !media.exists());
        // A one-element array lets the lambda hand its result out to the polling condition.
        boolean[] gone = new boolean[1];
        waitFor("course removed", () -> {
            // Both the course and all of its sections must be gone before the wait ends.
            offMain(() -> gone[0] = db.getCourseDao().findById("2001") == null
                    && db.getChapterDao().getSectionsByCourse("2001").isEmpty());
            return gone[0];
        });
    }

    /** Room refuses the main thread, as the app's own database work does not use it. */
    static void offMain(Runnable work) {
        Thread t = new Thread(work);
        t.start();
        try {
            // join blocks until work ends; an exception thrown inside work ends that thread only
            // and does not reach the caller.
            t.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
