/*
 * Stand-in for the player-event observer of the Tencent SuperPlayer UI
 * (com.tencent.liteav.demo.superplayer.ui.listener), written for this project; not that code.
 * Every event has an empty default; observers override the ones they need. Progress is in seconds.
 */
package com.tencent.liteav.demo.superplayer.ui.listener;

public abstract class MyTxPlayerEventObserver {

    public void onPrepared() {
    }

    public void onShowFirstFrame() {
    }

    public void onPlayBegin(String title) {
    }

    public void onPlayLoading() {
    }

    public void onPlayProgress(long current, long duration) {
    }

    public void onPlayStop() {
    }
}
