// Stand-in for NoHttp (com.yanzhenjie.nohttp): a form part whose OkHttp body reports upload progress on the main thread.
package com.yanzhenjie.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Progress is counted in whole percent of getLength() while the OkHttp body is written, and start,
 * each change of progress, finish, error or cancel is posted to the main thread only when a
 * listener is set. For example, 20000 bytes read 8192 at a time report 40, 81 and then 100.
 */
public abstract class BasicBinary {
    private static final int IDLE = 0, SENDING = 1, DONE = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int what;
    private OnUploadListener uploadListener;
    private volatile int state = IDLE;
    private volatile boolean cancelled;

    public void setUploadListener(int what, OnUploadListener uploadListener) {
        this.what = what;
        this.uploadListener = uploadListener;
    }

    protected abstract String getFileName();

    protected abstract long getLength();

    protected abstract InputStream openStream() throws IOException;

    /**
     * Adds this binary to a multipart form as the part named key.
     */
    public void addTo(MultipartBody.Builder form, String key) {
        form.addFormDataPart(key, getFileName(), new ProgressBody());
    }

    /**
     * Called when the request that carries this binary is cancelled; an upload under way reports onCancel.
     */
    public void cancel() {
        cancelled = true;
        if (state == SENDING) {
            state = DONE;
            report(new Runnable() {
                @Override
                public void run() {
                    uploadListener.onCancel(what);
                }
            });
        }
    }

    private void report(Runnable callback) {
        if (uploadListener != null) {
            mainHandler.post(callback);
        }
    }

    private class ProgressBody extends RequestBody {

        @Override
        public MediaType contentType() {
            String type = URLConnection.guessContentTypeFromName(getFileName());
            return MediaType.parse(type == null ? "application/octet-stream" : type);
        }

        @Override
        public long contentLength() {
            return getLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long length = getLength();
            state = SENDING;
            report(new Runnable() {
                @Override
                public void run() {
                    uploadListener.onStart(what);
                }
            });
            long written = 0;
            int lastProgress = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = openStream()) {
                int count;
                while ((count = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, count);
                    written += count;
                    final int progress = length > 0 ? (int) (written * 100 / length) : 100;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        report(new Runnable() {
                            @Override
                            public void run() {
                                uploadListener.onProgress(what, progress);
                            }
                        });
                    }
                }
            } catch (final IOException e) {
                if (!cancelled) {
                    state = DONE;
                    report(new Runnable() {
                        @Override
                        public void run() {
                            uploadListener.onError(what, e);
                        }
                    });
                }
                throw e;
            }
            state = DONE;
            report(new Runnable() {
                @Override
                public void run() {
                    uploadListener.onFinish(what);
                }
            });
        }
    }
}
