/*
 * Wraps one TXVodPlayer as a process-wide singleton that registers itself as the player's
 * listener. It forwards first-frame, prepared, progress, end and begin events to a single optional
 * observer. setDataSource starts a new URL only while ChapterManager reports a selection as
 * active, then deactivates it, so a repeated call without a new selection does nothing. The paused
 * flag changes only through pause, resume and setPaused. release stops playback and drops the
 * singleton, so the next getInstance builds a fresh player.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.Objects;
import timber.log.Timber;

public class MusicPlayer implements ITXVodPlayListener {
    private final static String TAG = "MusicPlayerManager";

    private final TXVodPlayer player;
    private boolean paused;
    private String url;
    private static MusicPlayer instance;
    private MyTxPlayerEventObserver observer;

    /**
     * 创建播放器并注册播放监听
     *
     * @param context 上下文
     */
    private MusicPlayer(Context context) {
        player = new TXVodPlayer(context);
        player.setVodListener(this);
    }

    /**
     * The context is used only when the first instance is created; later calls ignore it.
     */
    public static MusicPlayer getInstance(Context context) {

        if (instance == null) {
            instance = new MusicPlayer(context);
        }
        return instance;
    }

    /**
     * 停止播放音频
     */
    public void release() {
        if (this.player != null)
            this.player.stopPlay(false);
        // Clearing the instance makes the next getInstance build a new player; references already
        // handed out still point to this stopped one.
        instance = null;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void pause() {
        this.setPaused(true);
        this.player.pause();
    }

    public void play() {
        Objects.requireNonNull(this.player, "播放器不能为空");
        this.player.startPlay(this.url);
    }

    public void resume() {
        this.setPaused(false);
        this.player.resume();
    }


    public void seekTo(long position) {
        // The position is converted to float and passed to seek as given, with no unit conversion
        // here.
        this.player.seek((float) position);
    }

    /**
     * 设置播放路径
     */
    public void setDataSource(String url) {
        Timber.d("=========setDataSource======== %s", this.isPaused());
        ChapterManager chapterManager = ChapterManager.getInstance();

        // Consumes the active flag, so each selection made through ChapterManager.select or a play
        // move starts at most one URL.
        if (chapterManager.isActive()) {
            chapterManager.deactivate();
            this.url = url;
            this.player.startPlay(this.url);
        }

    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public MyTxPlayerEventObserver getObserver() {
        return observer;
    }

    public void setObserver(MyTxPlayerEventObserver observer) {
        this.observer = observer;
    }


    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            if (observer != null) observer.onShowFirstFrame();
        } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            if (observer != null) observer.onPrepared();
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
            int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);

            // Integer division truncates milliseconds to whole seconds, so 61999 ms is reported as
            // 61.
            if (observer != null) observer.onPlayProgress(progress / 1000, duration / 1000);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            if (observer != null) observer.onPlayStop();

        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            if (observer != null) observer.onPlayBegin("");
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
    }
}
