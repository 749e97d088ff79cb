/*
 * Keeps one saved playback position per section in the Room table db_player_record. The section id
 * is the primary key, so each section has at most one record, and its position is read back
 * through getPosition.
 */
package com.torlavex.library.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * @describe 播放记录
 */

@Entity(tableName = "db_player_record")
public class PlayerRecordBean {

    @NonNull
    @PrimaryKey
    private String sectionId;
    private long position;

    public PlayerRecordBean(@NonNull String sectionId, long position) {
        this.sectionId = sectionId;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    @NonNull
    public String getSectionId() {
        return sectionId;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setSectionId(@NonNull String sectionId) {
        this.sectionId = sectionId;
    }
}
