/*
 * Carries one download progress update: a progress value, a status that is PROGRESS, COMPLETE or
 * BEGIN, and the list position it belongs to. The values are fixed at construction, since there
 * are no setters.
 */
package com.torlavex.module.me.data.entity;

/**
 * 缓存进度消息
 */
public class DownloadMessage {
    public static final int PROGRESS = 0;
    public static final int COMPLETE = 1;
    public static final int BEGIN = 2;
    private int progress;
    private int status;
    private int position;


    public DownloadMessage(int progress, int status, int position) {
        this.progress = progress;
        this.status = status;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
