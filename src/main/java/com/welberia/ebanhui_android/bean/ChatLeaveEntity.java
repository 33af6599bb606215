/*
 * Carries the uid of the member who left and the room's new online count from a leave websocket
 * message.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "leave": {"type":"leave","uid":..,"online_count":..}.
 */
public class ChatLeaveEntity {

    private String uid;
    /**
     * A primitive int, so a message without online_count reads as 0 rather than null.
     */
    private int online_count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }
}
