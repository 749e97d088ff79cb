/*
 * Plain holder for a notice filled by JSON deserialisation, with the read flag kept as an int.
 */
package com.torlavex.module.college.core.data.entity;

/**
 * 消息通知 (public/api/msg/list and msg/info); isLook is 1 once the user has read it.
 */
public class MessageNoticeBean {

    private String id;

    private String title;

    private String content;

    private String time;

    private int isLook;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    /**
     * Any value other than 1, including the default 0, reads as unread.
     */
    public boolean getIsLook() {
        return isLook == 1;
    }

    /**
     * Changes only the local flag; nothing else in the object changes.
     */
    public void setIsLook(int isLook) {
        this.isLook = isLook;
    }
}
