// Stand-in for librestreaming (me.lake.librestreaming): keeps the streaming state and reports opening and closing the RTMP connection to its listener on the main thread (0 = success); it opens no camera and sends nothing.
package me.lake.librestreaming.client;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import me.lake.librestreaming.core.listener.RESConnectionListener;
import me.lake.librestreaming.core.listener.RESVideoChangeListener;
import me.lake.librestreaming.model.RESConfig;
import me.lake.librestreaming.model.Size;
import me.lake.librestreaming.sample.audiofilter.SetVolumeAudioFilter;

public class RESClient {

    /** Connection result: opened / closed. */
    public static final int RESULT_OK = 0;
    /** Connection result: the address is not an rtmp:// url. */
    public static final int RESULT_BAD_ADDRESS = -1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RESConfig config;
    private RESConnectionListener connectionListener;
    private RESVideoChangeListener videoChangeListener;
    private boolean streaming;

    /**
     * Takes the settings; false when there is no video size to stream.
     */
    public boolean prepare(RESConfig config) {
        if (config.getTargetVideoSize() == null) {
            return false;
        }
        this.config = config;
        return true;
    }

    public Size getVideoSize() {
        return config.getTargetVideoSize();
    }

    public void setConnectionListener(RESConnectionListener listener) {
        connectionListener = listener;
    }

    public void setVideoChangeListener(RESVideoChangeListener listener) {
        videoChangeListener = listener;
    }

    /**
     * No sound is captured, so the filter has nothing to act on.
     */
    public void setSoftAudioFilter(SetVolumeAudioFilter filter) {
    }

    /**
     * No camera is opened, so nothing is drawn on the preview surface.
     */
    public void startPreview(SurfaceTexture surfaceTexture, int width, int height) {
    }

    public void updatePreview(int width, int height) {
    }

    public void stopPreview(boolean releaseTexture) {
    }

    /**
     * Opens the connection to the config's rtmp address and tells the listener the video size streamed.
     */
    public void startStreaming() {
        if (streaming) {
            return;
        }
        String addr = config.getRtmpAddr();
        final int result = addr != null && addr.startsWith("rtmp://") ? RESULT_OK : RESULT_BAD_ADDRESS;
        streaming = result == RESULT_OK;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onOpenConnectionResult(result);
                }
                if (result == RESULT_OK && videoChangeListener != null) {
                    Size size = config.getTargetVideoSize();
                    videoChangeListener.onVideoSizeChanged(size.getWidth(), size.getHeight());
                }
            }
        });
    }

    /** Whether it streams now, and to which address (what the RTMP server would see). */
    public boolean isStreaming() {
        return streaming;
    }

    public String getRtmpAddr() {
        return config == null ? null : config.getRtmpAddr();
    }

    public void stopStreaming() {
        if (!streaming) {
            return;
        }
        streaming = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectionListener != null) {
                    connectionListener.onCloseConnectionResult(RESULT_OK);
                }
            }
        });
    }

    /**
     * Ends streaming and preview; the client is not used again.
     */
    public void destroy() {
        stopStreaming();
    }
}
