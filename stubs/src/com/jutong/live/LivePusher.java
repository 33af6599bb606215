// Stand-in for the jutong RTMP audio pusher (com.jutong.live): keeps the pushing state and reports start, stop and errors to its listener on the main thread; it records and sends nothing.
package com.jutong.live;

import android.os.Handler;
import android.os.Looper;

public class LivePusher {

    /** startPusher before prepare. */
    public static final int ERROR_NOT_PREPARED = -1;
    /** The address is not an rtmp:// url. */
    public static final int ERROR_CONNECT = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LiveStateChangeListener listener;
    private boolean prepared;
    private boolean pushing;

    /**
     * Gets the microphone ready.
     */
    public void prepare() {
        prepared = true;
    }

    public void setLiveStateChangeListener(LiveStateChangeListener listener) {
        this.listener = listener;
    }

    public void startPusher(String url) {
        if (!prepared) {
            report(ERROR_NOT_PREPARED);
            return;
        }
        if (url == null || !url.startsWith("rtmp://")) {
            report(ERROR_CONNECT);
            return;
        }
        pushing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStartPusher();
                }
            }
        });
    }

    public void stopPusher() {
        if (!pushing) {
            return;
        }
        pushing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopPusher();
                }
            }
        });
    }

    private void report(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onErrorPusher(code);
                }
            }
        });
    }
}
