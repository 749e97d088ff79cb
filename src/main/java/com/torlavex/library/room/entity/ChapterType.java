/*
 * Integer codes for a section's media kind, matched against SectionBean's type field.
 */
package com.torlavex.library.room.entity;

/**
 * @describe 视频类型额接口
 */

public interface ChapterType {

    int VIDEO = 1;
    int AUDIO = 2;
    int LIVE_ADV = 3;
    int LIVING = 4;
    int LIVE_RECORD = 5;
}
