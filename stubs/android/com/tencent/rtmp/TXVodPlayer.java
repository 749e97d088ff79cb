/*
 * Stand-in for the Tencent LiteAV player's TXVodPlayer (com.tencent.rtmp), written for this
 * project; not the library's code. A device stand-in that decodes nothing: it records the url, the
 * play state and the position, and reports events on the main looper: startPlay sends PREPARED,
 * first frame and PLAY_BEGIN; seek sends PLAY_PROGRESS with the new position (duration unknown,
 * so 0).
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private String url;
    private boolean playing;
    private float positionSeconds;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Returns 0 when started, -1 for an empty url. */
    public int startPlay(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return -1;
        }
        url = playUrl;
        playing = true;
        positionSeconds = 0;
        report(TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED, new Bundle());
        report(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        playing = false;
        url = null;
        positionSeconds = 0;
        return 0;
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Position in seconds. */
    public void seek(float time) {
        positionSeconds = Math.max(0, time);
        Bundle param = new Bundle();
        param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) (positionSeconds * 1000));
        // The duration is always 0 in this stub, whereas the real player reports the media's
        // length; this stub also never sends the periodic PLAY_PROGRESS events or the PLAY_END
        // event that the library sends while playing and at the end.
        param.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, 0);
        report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void report(final int event, final Bundle param) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayEvent(this, event, param);
            }
        });
    }
}
