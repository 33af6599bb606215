package com.welberia.ebanhui_android.handler;

/**
 * Carries the raw text of one websocket frame (a JSON object with a "type").
 */
public class SocketOnMessageEvent {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public SocketOnMessageEvent(String msg) {
        this.msg = msg;
    }
}
