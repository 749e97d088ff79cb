/*
 * Loops a raw video on a SurfaceView by chaining MediaPlayer instances. setVideoResource creates
 * the first player and attaches it to the surface once that exists. A background task then builds
 * a successor and links it with setNextMediaPlayer. When the current player completes, it is
 * released, the successor takes its place and gets the surface, and a new successor is built.
 * Lifecycle events pause, resume and release the players. The background task and onDestroy share
 * the view's lock, so a successor created after destruction is released.
 */
package com.torlavex.saasplatform.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.torlavex.saasplatform.R;

import app.core.ThreadManager;

import app.log.Logger;

/**
 * 播放登录背景视频
 */

public class LoginBgVideoView extends SurfaceView implements LifecycleObserver {
    private MediaPlayer player;
    private MediaPlayer nextPlayer;

    /**
     * Successors are always built from this resource, whatever id was passed to setVideoResource.
     */
    private final int videoResId = R.raw.welcome;

    public LoginBgVideoView(Context context) {
        super(context);
    }

    public LoginBgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupPlayer() {
        // MediaPlayer.create loads the media, so it is kept off the calling thread.
        ThreadManager.getInstance().runInBackground(new NextPlayerTask());
    }

    public void setVideoResource(int resourceId) {
        player = MediaPlayer.create(getContext(), resourceId);
        // create returns null when the device can't play the video; the background then stays
        // plain.
        if (player == null) {
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.e("=====================mPlayer.onPrepared===============");
                player.start();
            }
        });
        setupPlayer();
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Logger.e("=====================surfaceCreated===============");
                // The surface may appear after the player exists, so the display is attached only
                // when the surface is created.
                player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public synchronized void onDestroy() {
        if (null != player) {
            player.release();
            player = null;
        }
        if (null != nextPlayer) {
            nextPlayer.release();
            nextPlayer = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (null != player) {
            player.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Only restarts a player that isn't already playing, so repeated resume events do nothing
        // extra.
        if (null != player && !player.isPlaying()) {
            player.start();
        }
    }

    private class NextPlayerTask implements Runnable {
        @Override
        public void run() {
            MediaPlayer created = MediaPlayer.create(getContext(), videoResId);
            synchronized (LoginBgVideoView.this) {
                // A null player means the view was destroyed while the successor was being
                // created, so the new instance is released instead of kept.
                if (player == null) {
                    if (created != null) {
                        created.release();
                    }
                    return;
                }
                nextPlayer = created;
                // Linking the successor lets playback continue into it when the current player
                // ends.
                player.setNextMediaPlayer(nextPlayer);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The finished player is detached and released, the successor is promoted
                        // and given the surface, and setupPlayer schedules the next link to keep
                        // the loop going.
                        mp.setDisplay(null);
                        mp.release();
                        player = nextPlayer;
                        player.setDisplay(getHolder());
                        setupPlayer();
                    }
                });
            }
        }
    }
}
