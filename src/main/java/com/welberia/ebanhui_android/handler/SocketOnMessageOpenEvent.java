/*
 * Wraps an OkHttp WebSocket in an event object so the socket can be passed along; the constructor
 * stores it and the setter can replace it.
 */
package com.welberia.ebanhui_android.handler;

import okhttp3.WebSocket;

public class SocketOnMessageOpenEvent {

    private WebSocket mwebSocket;

    public WebSocket getMwebSocket() {
        return mwebSocket;
    }

    public void setMwebSocket(WebSocket mwebSocket) {
        this.mwebSocket = mwebSocket;
    }

    public SocketOnMessageOpenEvent(WebSocket mwebSocket) {
        this.mwebSocket = mwebSocket;
    }
}
