// Stand-in for RxWebSocket (com.dhh.websocket): an OkHttp websocket as an RxJava 1 Observable whose events arrive on the main thread; one socket per url (a later subscriber is told it is open), opened again after a failure.
package com.dhh.websocket;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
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
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxWebSocketUtil {
    private static final int NORMAL_CLOSURE = 1000;
    private static final int RECONNECT_SECONDS = 2;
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

    /** The observable of each url that has subscribers. */
    private final Map<String, Observable<WebSocketInfo>> observables = new HashMap<>();
    /** The open websocket of each url, told to a subscriber that comes after it opened. */
    private final Map<String, WebSocket> openSockets = new HashMap<>();

    /**
     * One websocket to url, shared by all its subscribers, closed when the last unsubscribes. A failure (not a close
     * by the server) opens it again after RECONNECT_SECONDS, and onOpen comes again.
     */
    public synchronized Observable<WebSocketInfo> getWebSocketInfo(final String url) {
        Observable<WebSocketInfo> observable = observables.get(url);
        if (observable == null) {
            observable = open(url)
                    .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<? extends Throwable> failures) {
                            return failures.flatMap(new Func1<Throwable, Observable<Long>>() {
                                @Override
                                public Observable<Long> call(Throwable failure) {
                                    return Observable.timer(RECONNECT_SECONDS, TimeUnit.SECONDS);
                                }
                            });
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            synchronized (RxWebSocketUtil.this) {
                                observables.remove(url);
                            }
                        }
                    })
                    .share();
            observables.put(url, observable);
        }
        WebSocket open = openSockets.get(url);
        if (open != null) {
            observable = observable.startWith(new WebSocketInfo(open, true, null, null));
        }
        return observable.observeOn(mainThread);
    }

    private synchronized void opened(String url, WebSocket webSocket) {
        if (webSocket == null) {
            openSockets.remove(url);
        } else {
            openSockets.put(url, webSocket);
        }
    }

    /** A websocket to url, closed on unsubscribe; a failure ends it with onError. */
    private Observable<WebSocketInfo> open(final String url) {
        return Observable.create(new Action1<Emitter<WebSocketInfo>>() {
            @Override
            public void call(final Emitter<WebSocketInfo> emitter) {
                final WebSocket webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        opened(url, webSocket);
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
                        opened(url, null);
                        emitter.onCompleted();
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        opened(url, null);
                        emitter.onError(t);
                    }
                });
                emitter.setCancellation(new Cancellable() {
                    @Override
                    public void cancel() {
                        opened(url, null);
                        webSocket.close(NORMAL_CLOSURE, null);
                    }
                });
            }
        }, Emitter.BackpressureMode.BUFFER);
    }
}
