// Stand-in for the app's fork of DKVideoPlayer (com.devlin_n.videoplayer): a FrameLayout holding the controller, that keeps the player state (url, prepared/playing/paused, position by the clock) and reports prepared, first frame, errors and play/pause to its listeners as a player would; it decodes and renders nothing, knows no media length and shows no floating window.
package com.devlin_n.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.listener.VideoListener;

import java.util.List;

public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    /** The player's "first frame shown" info code. */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private boolean needTip = true;
    private boolean usingAndroidPlayer;
    private StandardVideoController controller;
    private VideoListener videoListener;
    private int currentState = STATE_IDLE;
    /** Position (ms) reached before the current run of playing. */
    private int position;
    /** Uptime when playing last started. */
    private long playingSince;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays with the platform player instead of ijkplayer (the stand-in behaves the same).
     */
    public IjkVideoView useAndroidMediaPlayer() {
        usingAndroidPlayer = true;
        return this;
    }

    /**
     * Takes the first video of the list: its url, and its controller, which is shown over the player.
     */
    public IjkVideoView setVideos(List<VideoModel> videos) {
        VideoModel video = videos.get(0);
        url = video.getUrl();
        removeAllViews();
        controller = video.getController();
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setMediaPlayer(this);
            controller.setTitle(video.getTitle());
        }
        return this;
    }

    public IjkVideoView setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Whether to warn before playing over a mobile network.
     */
    public IjkVideoView setNeedTip(boolean needTip) {
        this.needTip = needTip;
        return this;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    /**
     * Prepares the url first if needed (prepared on the main thread right after), then plays.
     */
    public void start() {
        if (currentState == STATE_IDLE || currentState == STATE_ERROR) {
            currentState = STATE_PREPARING;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        currentState = STATE_ERROR;
                        if (videoListener != null) {
                            videoListener.onError();
                        }
                        return;
                    }
                    if (videoListener != null) {
                        videoListener.onPrepared();
                    }
                    play();
                    if (videoListener != null) {
                        videoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                }
            });
        } else if (currentState == STATE_PAUSED) {
            play();
        }
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            position = getCurrentPosition();
            setState(STATE_PAUSED);
        }
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(STATE_IDLE);
    }

    /**
     * Closes the floating window, which the stand-in never opens.
     */
    public void stopFloatWindow() {
    }

    /**
     * True when the player used the back key itself; the stand-in has no full screen to leave, so false.
     */
    public boolean onBackPressed() {
        return false;
    }

    public int getCurrentPosition() {
        if (currentState == STATE_PLAYING) {
            return position + (int) (SystemClock.uptimeMillis() - playingSince);
        }
        return position;
    }

    /**
     * Length of the video in ms; 0, as the stand-in cannot know it.
     */
    public int getDuration() {
        return 0;
    }

    public void seekTo(int msec) {
        position = Math.max(msec, 0);
        playingSince = SystemClock.uptimeMillis();
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }
}
