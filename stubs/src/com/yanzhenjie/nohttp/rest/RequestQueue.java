// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): runs requests over OkHttp on background threads and answers on the main thread.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

/**
 * Requests run on a fixed pool of daemon threads. Start and result callbacks are posted to the
 * main thread and dropped once the request is cancelled, and OkHttp failures are mapped to the
 * NoHttp error types.
 */
public class RequestQueue {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> requests = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());
    private final ExecutorService executor;

    public RequestQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "NoHttp");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * what is handed back to every callback of listener.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        requests.add(request);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    execute(what, request, listener);
                } finally {
                    requests.remove(request);
                }
            }
        });
    }

    /**
     * Cancels every request whose cancel sign is sign.
     */
    public void cancelBySign(Object sign) {
        for (Request<?> request : requests) {
            if (sign != null && sign.equals(request.getCancelSign())) {
                request.cancel();
            }
        }
    }

    /**
     * Cancels all requests and ends the queue's threads.
     */
    public void stop() {
        for (Request<?> request : requests) {
            request.cancel();
        }
        executor.shutdownNow();
    }

    private <T> void execute(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        if (request.isCanceled()) {
            return;
        }
        deliver(request, new Runnable() {
            @Override
            public void run() {
                listener.onStart(what);
            }
        });
        Headers headers = null;
        byte[] body = null;
        Exception exception = null;
        try (okhttp3.Response httpResponse = request.newCall(CLIENT).execute()) {
            headers = new Headers(httpResponse.code());
            body = httpResponse.body().bytes();
        } catch (URLError e) {
            exception = e;
        } catch (UnknownHostException e) {
            exception = new UnKnownHostError(e.getMessage(), e);
        } catch (SocketTimeoutException e) {
            exception = new TimeoutError(e.getMessage(), e);
        } catch (IOException e) {
            exception = new NetworkError(e.getMessage(), e);
        }
        T result = null;
        if (exception == null) {
            try {
                result = request.parseResponse(headers, body);
            } catch (Exception e) {
                exception = e;
            }
        }
        final Response<T> response = new Response<>(result, exception);
        final boolean succeeded = exception == null;
        deliver(request, new Runnable() {
            @Override
            public void run() {
                if (succeeded) {
                    listener.onSucceed(what, response);
                } else {
                    listener.onFailed(what, response);
                }
                listener.onFinish(what);
            }
        });
    }

    private void deliver(final Request<?> request, final Runnable callback) {
        if (request.isCanceled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    callback.run();
                }
            }
        });
    }
}
