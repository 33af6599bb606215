/*
 * Holds the content text of a tips websocket message; content stays null until it is set or
 * parsed.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "tips": {"type":"tips","content":..}.
 */
public class ChatForceLeaveEntity {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
