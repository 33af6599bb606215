// Stand-in for RxWebSocket (com.dhh.websocket): one event of a websocket: opened, or a text or binary message.
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketInfo {
    final WebSocket webSocket;
    final boolean open;
    final String text;
    final ByteString bytes;

    WebSocketInfo(WebSocket webSocket, boolean open, String text, ByteString bytes) {
        this.webSocket = webSocket;
        this.open = open;
        this.text = text;
        this.bytes = bytes;
    }
}
