// Stand-in for RxWebSocket (com.dhh.websocket): splits websocket events into onOpen and onMessage calls.
package com.dhh.websocket;

import android.util.Log;

import okhttp3.WebSocket;
import okio.ByteString;
import rx.Subscriber;

public abstract class WebSocketSubscriber extends Subscriber<WebSocketInfo> {

    public abstract void onOpen(WebSocket webSocket);

    public abstract void onMessage(String text);

    public abstract void onMessage(ByteString bytes);

    @Override
    public void onNext(WebSocketInfo info) {
        if (info.open) {
            onOpen(info.webSocket);
        } else if (info.text != null) {
            onMessage(info.text);
        } else {
            onMessage(info.bytes);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.w("WebSocketSubscriber", "websocket failed", e);
    }

    @Override
    public void onCompleted() {
    }
}
