// Stand-in for the app's fork of DKVideoPlayer (com.devlin_n.videoplayer): a FrameLayout holding the controller, that keeps the player state (url, prepared/playing/paused, position by the clock) and reports prepared, first frame, errors and play/pause to its listeners as a player would; it decodes and renders nothing and shows no floating window; it knows the length of a medium only when told (setMediaLength, as a test hands in its media), and then plays it to its end.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /** Lengths (ms) of the media by url; a medium of unknown length never ends. */
    private static final Map<String, Integer> LENGTHS = new HashMap<>();

    /** The player's "first frame shown" info code. */
    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private String url;
    private StandardVideoController controller;
    private VideoListener videoListener;
    private int currentState = STATE_IDLE;
    /** Position (ms) reached before the current run of playing. */
    private int position;
    /** Uptime when playing last started. */
    private long playingSince;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = getDuration();
            setState(STATE_PLAYBACK_COMPLETED);
            if (videoListener != null) {
                videoListener.onComplete();
            }
        }
    };

    /** Tells the player the length of the medium at this url (ms). */
    public static void setMediaLength(String url, int millis) {
        LENGTHS.put(url, millis);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Plays with the platform player instead of ijkplayer (the stand-in behaves the same).
     */
    public IjkVideoView useAndroidMediaPlayer() {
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
     * Whether to warn before playing over a mobile network; the stand-in never warns.
     */
    public IjkVideoView setNeedTip(boolean needTip) {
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
        } else if (currentState == STATE_PAUSED || currentState == STATE_PLAYBACK_COMPLETED) {
            if (currentState == STATE_PLAYBACK_COMPLETED && position >= getDuration()) {
                position = 0;
            }
            play();
        }
    }

    public void pause() {
        if (currentState == STATE_PLAYING) {
            position = getCurrentPosition();
            handler.removeCallbacks(completion);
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
            int at = position + (int) (SystemClock.uptimeMillis() - playingSince);
            return getDuration() > 0 ? Math.min(at, getDuration()) : at;
        }
        return position;
    }

    /**
     * Length of the video in ms; 0 when the stand-in was not told it.
     */
    public int getDuration() {
        Integer length = url == null ? null : LENGTHS.get(url);
        return length == null ? 0 : length;
    }

    public void seekTo(int msec) {
        position = getDuration() > 0 ? Math.min(Math.max(msec, 0), getDuration()) : Math.max(msec, 0);
        playingSince = SystemClock.uptimeMillis();
        if (currentState == STATE_PLAYING) {
            scheduleCompletion();
        }
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (getDuration() > 0) {
            handler.postDelayed(completion, getDuration() - position);
        }
    }

    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
    }
}
