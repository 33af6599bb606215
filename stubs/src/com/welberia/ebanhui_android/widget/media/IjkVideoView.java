// Stand-in for the app's ijkplayer video view (widget.media.IjkVideoView): a FrameLayout that keeps the player state (path, prepared/playing/paused, position) and reports prepared, first-frame info and errors to its listeners as ijkplayer would; it decodes and renders nothing, and a stream never ends by itself.
package com.welberia.ebanhui_android.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    /** ijkplayer's MEDIA_INFO_VIDEO_RENDERING_START. */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** ijkplayer's MEDIA_ERROR_UNKNOWN. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
        @Override
        public long getDuration() {
            return 0;
        }
    };

    private String path;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private boolean firstFrameReported;
    /** Position (ms) of the last seek. */
    private int position;
    private int seekWhenPrepared;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    /**
     * Puts the view back to idle, with no path; the listeners stay.
     */
    public void initVideoView(Context context) {
        release();
        path = null;
    }

    /**
     * Opens the path; it is prepared on the main thread right after, then played if start() was called.
     * needCache: nothing is cached, as nothing is downloaded.
     */
    public void setVideoPath(String path, boolean needCache) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
    }

    /**
     * Plays with the platform player instead of ijkplayer (the stand-in behaves the same).
     */
    public IjkVideoView useAndroidMediaPlayer() {
        return this;
    }

    public void start() {
        if (isInPlaybackState() && currentState != STATE_PLAYING) {
            currentState = STATE_PLAYING;
            reportFirstFrame();
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /** The path opened last (null when idle after initVideoView). */
    public String getVideoPath() {
        return path;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public void stopPlayback() {
        release();
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            position = Math.max(msec, 0);
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Nothing is rendered, so there is no picture to fit.
     */
    public void setAspectRatio(int aspectRatio) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    /**
     * A stream never ends by itself, so l is never called.
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    private void openVideo() {
        handler.removeCallbacksAndMessages(null);
        currentState = STATE_PREPARING;
        position = 0;
        firstFrameReported = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    if (onErrorListener != null) {
                        onErrorListener.onError(mediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
                    }
                    return;
                }
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mediaPlayer);
                }
                if (seekWhenPrepared != 0) {
                    position = seekWhenPrepared;
                    seekWhenPrepared = 0;
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
    }

    private void reportFirstFrame() {
        if (!firstFrameReported) {
            firstFrameReported = true;
            if (onInfoListener != null) {
                onInfoListener.onInfo(mediaPlayer, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        return currentState == STATE_PREPARED || currentState == STATE_PLAYING || currentState == STATE_PAUSED;
    }

    private void release() {
        handler.removeCallbacksAndMessages(null);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        position = 0;
        seekWhenPrepared = 0;
    }
}
