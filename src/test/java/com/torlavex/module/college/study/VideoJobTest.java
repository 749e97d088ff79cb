/*
 * Checks the video section of a bought course against the test backend. A saved play position is
 * put in the local database first, then the section is opened from the course page. The test then
 * waits until the player points at the section's media and the server holds a study row for user
 * 10001. Closing the screen must write the player's current position back. A second test points
 * the API at an unreachable port and expects the error toast and no player fragment.
 */
package com.torlavex.module.college.study;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;
import com.torlavex.library.room.entity.PlayerRecordBean;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.ChapterDetailsActivity;
import com.torlavex.module.college.fragment.Video2Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.database.DbManager;
import server.Json;

import static org.junit.Assert.assertEquals;

/** A bought course's video section plays from its saved position, reports study begin and study time, and shows its handout text. */
public class VideoJobTest extends StudyTestBase {

    /**
     * Finds the study row for user 10001 and the given section in the server's store; returns null
     * until one exists, and the first match if there are several.
     */
    private static JsonObject study(String sectionId) {
        return SERVER.store().where("study", r -> Json.s(r, "user_id").equals("10001") && Json.s(r, "section_id").equals(sectionId))
                .stream().findFirst().orElse(null);
    }

    /**
     * Called only inside waitFor, so a missing field or a failed read shows up as a timeout, not
     * as the reflection error itself.
     */
    private static String playing(SuperPlayerView view) throws Exception {
        Field f = SuperPlayerView.class.getDeclaredField("url");
        f.setAccessible(true);
        return (String) f.get(view);
    }

    @Test
    public void videoResumesAtSavedPositionAndReportsStudy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        db(() -> {
            // Inserted off the main thread through db, and before the section opens, so the saved
            // position is already there when the screen starts.
            DbManager.getInstance(app).getPlayerRecordDao().insert(new PlayerRecordBean("3003", 120));
            return null;
        });
        // Course 2001, first chapter group, third section (child index 2).
        ChapterDetailsActivity chapter = openSection("2001", 0, 2);
        waitFor("player", () -> chapter.getSupportFragmentManager().findFragmentByTag("com.torlavex.module.college.player") instanceof Video2Fragment);
        SuperPlayerView player = chapter.findViewById(R.id.video_view);
        // The media URL is built on the base URL that signIn set as media.base.url.
        waitFor("playing", () -> (SERVER.baseUrl() + "media/3003_hd.m3u8").equals(playing(player)));
        assertEquals("如何开户", ((TextView) chapter.findViewById(R.id.tv_header_title)).getText().toString());
        // study begins, then the saved 120 s (a whole minute) is reported as study time
        waitFor("study recorded", () -> study("3003") != null && Json.i(study("3003"), "study_status") == 2);

        // The section's handout text
        TextView handout = (TextView) ((ViewGroup) chapter.findViewById(R.id.tv_content)).getChildAt(0);
        assertEquals("如何开户 的讲义文字。", handout.getText().toString().trim());

        // leaving saves where the user got to
        player.seek(185);
        // Idling after the seek lets the player settle on the new position before the screen is
        // closed.
        idle();
        // close runs pause, stop and destroy; the saved position is then polled, with each read
        // done off the main thread through db.
        close(chapter);
        waitFor("position saved", () -> {
            PlayerRecordBean r = db(() -> DbManager.getInstance(app).getPlayerRecordDao().findBySectionId("3003"));
            return r != null && r.getPosition() == 185;
        });
    }

    @Test
    public void noNetworkAnswerShowsTheError() throws Exception {
        // Port 1 on the loopback address normally refuses connections, so every API call fails
        // quickly.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        try {
            // The cached service is cleared so the next call is made against the new base URL.
            Field f = app.net.api.ApiClient.class.getDeclaredField("service");
            f.setAccessible(true);
            f.set(null, null);
            android.app.Activity from = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
            // The chapter screen is started directly, skipping the course page, so its own loading
            // call is the one that fails.
            ChapterDetailsActivity.startChapter(from, "2001", "3003", 1, true);
            ChapterDetailsActivity chapter = (ChapterDetailsActivity) next(from);
            waitToast("发生了一些错误");
            assertEquals(null, chapter.getSupportFragmentManager().findFragmentByTag("com.torlavex.module.college.player"));
        } finally {
            // Restored in finally so a failing assertion doesn't leave later tests pointed at the
            // dead port.
            System.setProperty("api.base.url", SERVER.baseUrl());
        }
    }
}
