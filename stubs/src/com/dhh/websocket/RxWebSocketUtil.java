// Stand-in for RxWebSocket (com.dhh.websocket): an OkHttp websocket as an RxJava 1 Observable whose events arrive on the main thread.
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

public class RxWebSocketUtil {
    private static final int NORMAL_CLOSURE = 1000;
    private static RxWebSocketUtil instance;

    /** No read timeout: a websocket waits for messages as long as it is open. */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
    private final Scheduler mainThread = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static synchronized RxWebSocketUtil getInstance() {
        if (instance == null) {
            instance = new RxWebSocketUtil();
        }
        return instance;
    }

    /**
     * Each subscription opens its own websocket to url and closes it on unsubscribe; a failure ends it with onError.
     */
    public Observable<WebSocketInfo> getWebSocketInfo(final String url) {
        return Observable.create(new Action1<Emitter<WebSocketInfo>>() {
            @Override
            public void call(final Emitter<WebSocketInfo> emitter) {
                final WebSocket webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        emitter.onNext(new WebSocketInfo(webSocket, true, null, null));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        emitter.onNext(new WebSocketInfo(webSocket, false, text, null));
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        emitter.onNext(new WebSocketInfo(webSocket, false, null, bytes));
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        webSocket.close(NORMAL_CLOSURE, null);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        emitter.onCompleted();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        emitter.onError(t);
                    }
                });
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        webSocket.close(NORMAL_CLOSURE, null);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER).observeOn(mainThread);
    }
}
