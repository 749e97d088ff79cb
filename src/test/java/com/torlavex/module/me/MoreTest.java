package com.torlavex.module.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.database.DbManager;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E10 joined activities, E19 followed teachers, E20 contracts, E21 cached courses. */
public class MoreTest extends MeTestBase {

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void joinedActivityIsListedAndCancelled() throws Exception {
        post("saas-activity/endpoint/activity-invite/participation", "activity_id=8501");
        MyJoinActivitiesActivity joined = (MyJoinActivitiesActivity) entrance(R.id.rv_entrance_1, 0);
        RecyclerView rows = joined.findViewById(R.id.rv_content);
        waitFor("joined", () -> count(rows) == 1);
        clickRow(rows, 0, 0);
        assertEquals(com.torlavex.module.activities.activity.InvitedUserDetailsActivity.class.getName(),
                shadowOf(joined).getNextStartedActivity().getComponent().getClassName());
        clickRow(rows, 0, R.id.item_btn_cancel);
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
        assertEquals(0, count(rows));
        assertTrue(SERVER.store().where("follows", "user_id", "10001").isEmpty());
        SERVER.store().insert("follows", Json.obj("user_id", "10001", "teacher_id", "4001"));
    }

    @Test
    public void contractsAreSignedViewedAndDownloaded() throws Exception {
        JsonObject unsigned = SERVER.store().insert("contracts", Json.obj("contract_id", "1691", "user_id", "10001",
                "order_id", "7791", "order_no", "NO1691", "content_title", "待签协议", "signature_status", 0));
        JsonObject signed = SERVER.store().insert("contracts", Json.obj("contract_id", "1692", "user_id", "10001",
                "order_id", "7792", "order_no", "NO1692", "content_title", "已签协议", "signature_status", 2,
                "signature_time", "2024-01-01 10:00:00"));
        try {
            MyContractActivity contracts = (MyContractActivity) entrance(R.id.rv_entrance_1, 11);
            RecyclerView rows = contracts.findViewById(R.id.rv_content);
            waitFor("contracts", () -> count(rows) == 3);
            clickRow(rows, 1, R.id.item_btn_major);
            Intent sign = shadowOf(contracts).getNextStartedActivity();
            assertEquals(ReSignActivity.class.getName(), sign.getComponent().getClassName());
            assertEquals("1691", sign.getStringExtra("id"));

            clickRow(rows, 2, R.id.item_btn_secondary);
            waitFor("preview", () -> shadowOf(contracts).peekNextStartedActivity() != null);
            Intent web = shadowOf(contracts).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

            shadowOf(contracts.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            clickRow(rows, 2, R.id.item_btn_major);
            confirm();
            waitToast("下载成功");
        } finally {
            SERVER.store().remove("contracts", unsigned);
            SERVER.store().remove("contracts", signed);
        }
    }

    @Test
    public void cachedSectionsAreDeleted() throws Exception {
        DbManager db = DbManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        db.openDb("10001");
        db.getCourseDao().insert(new DBCourseBean("2001", "股票入门", ""));
        ChapterBean.SectionBean section = new ChapterBean.SectionBean();
        section.setId("3001");
        section.setCourseId("2001");
        section.setTitle("第一节");
        db.getChapterDao().insert(section);
        File media = new File(section.getLocalPath(org.robolectric.RuntimeEnvironment.getApplication()));
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile() || media.exists());

        MyCacheCourseActivity courses = (MyCacheCourseActivity) entrance(R.id.rv_entrance_1, 1);
        RecyclerView courseRows = courses.findViewById(R.id.rv_content);
        waitFor("cached courses", () -> count(courseRows) == 1);
        clickRow(courseRows, 0, 0);
        MyCacheChapterActivity chapters = (MyCacheChapterActivity) next(courses);
        RecyclerView sections = chapters.findViewById(R.id.rv_content);
        waitFor("cached sections", () -> count(sections) == 1);
        click(chapters, R.id.tv_header_right);
        click(chapters, R.id.cb_selected_all);
        click(chapters, R.id.btn_delete);
        waitToast("删除成功");
        waitFor("course removed", () -> db.getCourseDao().findById("2001") == null);
        assertFalse(media.exists());
        assertTrue(db.getChapterDao().getSectionsByCourse("2001").isEmpty());
    }
}
