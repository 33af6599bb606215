package com.welberia.ebanhui_android.handler;

/**
 * Carries the raw text of an "attachment" websocket frame: {"type":"attachment","attachment":[ids]}.
 */
public class SocketOnAttachmentMessageEvent {

    private String msg;

    public SocketOnAttachmentMessageEvent(String msg) {
        this.msg = msg;
    }
}
