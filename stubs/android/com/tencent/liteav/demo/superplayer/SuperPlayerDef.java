/*
 * Stand-in for the Tencent SuperPlayer demo's SuperPlayerDef (com.tencent.liteav.demo.superplayer),
 * written for this project; not that code. The player's window modes and play states.
 */
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {

    public enum PlayerMode {
        WINDOW, FULLSCREEN, FLOAT
    }

    public enum PlayerState {
        PLAYING, PAUSE, LOADING, END
    }
}
