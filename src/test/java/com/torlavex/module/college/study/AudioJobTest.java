/*
 * Opens an audio section, waits until the shared MusicPlayer's underlying TXVodPlayer holds the
 * section's media url, and reads private player fields through reflection. The test then seeks to
 * one minute, expecting a study record, and fires the end-of-play event by hand. The completion
 * dialog's next-section button should switch the global ChapterManager to section 3003 and load
 * the video fragment.
 */
package com.torlavex.module.college.study;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.torlavex.module.college.R;
import com.torlavex.module.college.activity.ChapterDetailsActivity;
import com.torlavex.module.college.fragment.AudioFragment;
import com.torlavex.module.college.fragment.Video2Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.college.dialog.PlayCompleteDialog;
import app.core.ChapterManager;
import app.core.MusicPlayer;
import server.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An audio section plays in the shared music player, reports study, and on completion offers the next section. */
public class AudioJobTest extends StudyTestBase {

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's runtime class, not its superclasses, and
        // throws NoSuchFieldException when the field isn't declared there.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void audioPlaysReportsStudyAndOffersNextSection() throws Exception {
        ChapterDetailsActivity chapter = openSection("2001", 0, 1);
        waitFor("audio player", () -> chapter.getSupportFragmentManager().findFragmentByTag("com.torlavex.module.college.player") instanceof AudioFragment);
        // A process-wide singleton, so the player seen here is the one the audio fragment drives.
        MusicPlayer music = MusicPlayer.getInstance(RuntimeEnvironment.getApplication());
        TXVodPlayer vod = (TXVodPlayer) field(music, "player");
        waitFor("playing", () -> (SERVER.baseUrl() + "media/3002.mp3").equals(field(vod, "url")));
        assertEquals("股票交易规则（音频）", ((TextView) chapter.findViewById(R.id.tv_title)).getText().toString());

        // the user drags to 01:00: the minute is reported as study time
        SeekBar bar = chapter.findViewById(R.id.progress);
        // With max 900, progress 60 seeks to 60, which the timer label shows as "01:00". The wait
        // also expects exactly one study row for section 3002 with status 2.
        bar.setMax(900);
        bar.setProgress(60);
        music.seekTo(bar.getProgress());
        waitFor("study time", () -> "01:00".equals(((TextView) chapter.findViewById(R.id.tv_current_time)).getText().toString())
                && SERVER.store().where("study", r -> Json.s(r, "section_id").equals("3002") && Json.i(r, "study_status") == 2).size() == 1);

        // the player reports the end: the play-complete dialog offers the next section
        music.onPlayEvent(vod, TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        idle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof PlayCompleteDialog && done.isShowing());
        click(done.findViewById(R.id.container_play_next));
        // ChapterManager already points to 3003 straight after the click; the header and fragment
        // change only afterwards, so those are waited for.
        assertEquals("3003", ChapterManager.getInstance().getSectionId());
        waitFor("next section", () -> "如何开户".equals(((TextView) chapter.findViewById(R.id.tv_header_title)).getText().toString())
                && chapter.getSupportFragmentManager().findFragmentByTag("com.torlavex.module.college.player") instanceof Video2Fragment);
    }
}
