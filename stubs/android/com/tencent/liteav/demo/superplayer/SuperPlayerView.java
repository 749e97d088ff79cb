/*
 * Stand-in for the Tencent SuperPlayer demo's SuperPlayerView (com.tencent.liteav.demo.superplayer),
 * written for this project; not that code. A renderer stand-in that decodes nothing: a FrameLayout
 * showing the title, which records the url it is asked to play, its mode, state and position, and
 * reports events to the observer on the main looper (play: prepared, first frame, begin; seek:
 * progress with the new position, duration unknown so 0).
 */
package com.tencent.liteav.demo.superplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.liteav.demo.superplayer.ui.listener.MyTxPlayerEventObserver;

public class SuperPlayerView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView titleView;
    private MyTxPlayerEventObserver observer;
    private OnSuperPlayerViewCallback viewCallback;
    private SuperPlayerDef.PlayerMode playerMode = SuperPlayerDef.PlayerMode.WINDOW;
    private SuperPlayerDef.PlayerState playerState = SuperPlayerDef.PlayerState.END;
    private String url;
    private String title = "";
    private long positionSeconds;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setMyPlayerEventObserver(MyTxPlayerEventObserver observer) {
        this.observer = observer;
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.viewCallback = callback;
    }

    public void updateTitle(String title) {
        this.title = title != null ? title : "";
        titleView.setText(this.title);
    }

    public void play(String url) {
        this.url = url;
        positionSeconds = 0;
        playerState = SuperPlayerDef.PlayerState.PLAYING;
        handler.post(() -> {
            if (observer != null) {
                observer.onPrepared();
                observer.onShowFirstFrame();
                observer.onPlayBegin(title);
            }
        });
    }

    /** Plays the model's first url. */
    public void playWithModel(SuperPlayerModel model) {
        if (model.multiURLs != null && !model.multiURLs.isEmpty()) {
            play(model.multiURLs.get(0).url);
        }
    }

    /** Plays the current url again from the start. */
    public void reStart() {
        if (url != null) {
            play(url);
        }
    }

    /** Position in seconds. */
    public void seek(int position) {
        positionSeconds = Math.max(0, position);
        final long current = positionSeconds;
        handler.post(() -> {
            if (observer != null) {
                observer.onPlayProgress(current, 0);
            }
        });
    }

    public void onPause() {
        // Only the recorded state changes; the library also pauses the actual playback here.
        if (playerState == SuperPlayerDef.PlayerState.PLAYING) {
            playerState = SuperPlayerDef.PlayerState.PAUSE;
        }
    }

    public void onResume() {
        if (playerState == SuperPlayerDef.PlayerState.PAUSE) {
            playerState = SuperPlayerDef.PlayerState.PLAYING;
        }
    }

    public void release() {
        // Only sets the state to END; the library's release also stops and frees the player.
        playerState = SuperPlayerDef.PlayerState.END;
    }

    public void resetPlayer() {
        url = null;
        positionSeconds = 0;
        playerState = SuperPlayerDef.PlayerState.END;
        handler.removeCallbacksAndMessages(null);
    }

    public SuperPlayerDef.PlayerMode getPlayerMode() {
        return playerMode;
    }

    public SuperPlayerDef.PlayerState getPlayerState() {
        return playerState;
    }

    /** Tells the view callback about entering/leaving full screen and entering the float window. */
    public void switchPlayMode(SuperPlayerDef.PlayerMode mode) {
        // Only the mode is recorded and the callback told; the library also swaps its control
        // layers and, for FLOAT, opens a floating window.
        SuperPlayerDef.PlayerMode old = playerMode;
        playerMode = mode;
        if (viewCallback == null || old == mode) {
            return;
        }
        if (mode == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            viewCallback.onStartFullScreenPlay();
        } else if (old == SuperPlayerDef.PlayerMode.FULLSCREEN) {
            viewCallback.onStopFullScreenPlay();
        }
        if (mode == SuperPlayerDef.PlayerMode.FLOAT) {
            viewCallback.onStartFloatWindowPlay();
        }
    }
}
