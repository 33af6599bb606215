// Stand-in for the app's fork of DKVideoPlayer (com.devlin_n.videoplayer): the controller overlay built in code (cover, top bar with back/title/collect/share/cast, bottom bar, the pause/reply/record panels the app shows and hides); it reports play state changes to the static listener.
package com.devlin_n.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devlin_n.videoplayer.player.IjkVideoView;

public class StandardVideoController extends FrameLayout {

    public interface playStateListener {
        void playing_state();

        void paused_state();

        void finish_state();
    }

    private static playStateListener sPlayStateListener;

    private final FrameLayout flContainer;
    private final ImageView thumb;
    private final LinearLayout llVideoTop;
    private final TextView tvTitle;
    private final ImageView ivCollect;
    private final ImageView ivVideoShare;
    private final ImageView ivVideoMapping;
    private final ImageView fullScreenButton;
    private final LinearLayout llVideoPauseContainer;
    private final LinearLayout llVideoRecordContainerTip;
    private final LinearLayout llVideoRecordEndcontainer;
    private final LinearLayout llVideoReplyContainer;

    private IjkVideoView mediaPlayer;
    private boolean playEnding;

    public StandardVideoController(Context context) {
        super(context);
        flContainer = new FrameLayout(context);
        flContainer.setBackgroundColor(Color.BLACK);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        flContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null && !playEnding && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
            }
        });
        addView(flContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        llVideoTop = new LinearLayout(context);
        llVideoTop.setGravity(Gravity.CENTER_VERTICAL);
        ImageView ivBack = newIcon(context, android.R.drawable.ic_menu_revert);
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPlayStateListener != null) {
                    sPlayStateListener.finish_state();
                }
            }
        });
        llVideoTop.addView(ivBack);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        llVideoTop.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ivCollect = newIcon(context, 0);
        llVideoTop.addView(ivCollect);
        ivVideoShare = newIcon(context, android.R.drawable.ic_menu_share);
        llVideoTop.addView(ivVideoShare);
        ivVideoMapping = newIcon(context, android.R.drawable.ic_menu_slideshow);
        llVideoTop.addView(ivVideoMapping);
        addView(llVideoTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout llBottom = new LinearLayout(context);
        llBottom.setGravity(Gravity.END);
        fullScreenButton = newIcon(context, android.R.drawable.ic_menu_crop);
        llBottom.addView(fullScreenButton);
        addView(llBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        llVideoPauseContainer = newPanel(context, "继续播放");
        llVideoRecordContainerTip = newPanel(context, "回看视频");
        llVideoRecordEndcontainer = newPanel(context, "回看已结束");
        llVideoReplyContainer = newPanel(context, "重新播放");
    }

    public static void setPlayStateListener(playStateListener listener) {
        sPlayStateListener = listener;
    }

    /**
     * Called by the player it is shown in.
     */
    public void setMediaPlayer(IjkVideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Called by the player: the cover hides while playing; playing and pausing are reported to the listener.
     */
    public void setPlayState(int playState) {
        switch (playState) {
            case IjkVideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                if (sPlayStateListener != null) {
                    sPlayStateListener.playing_state();
                }
                break;
            case IjkVideoView.STATE_PAUSED:
                if (sPlayStateListener != null) {
                    sPlayStateListener.paused_state();
                }
                break;
            case IjkVideoView.STATE_IDLE:
                thumb.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * The video may no longer be played: the resume and replay panels go and the cover no longer starts it.
     */
    public void setPlayEnding() {
        playEnding = true;
        llVideoPauseContainer.setVisibility(GONE);
        llVideoReplyContainer.setVisibility(GONE);
    }

    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getmIvCollect() {
        return ivCollect;
    }

    public ImageView getIv_video_share() {
        return ivVideoShare;
    }

    public ImageView getIv_video_mapping() {
        return ivVideoMapping;
    }

    public ImageView getFullScreenButton() {
        return fullScreenButton;
    }

    public FrameLayout getFLContainer() {
        return flContainer;
    }

    public LinearLayout getLl_video_top() {
        return llVideoTop;
    }

    public LinearLayout getLl_video_pause_container() {
        return llVideoPauseContainer;
    }

    public LinearLayout getLl_video_record_container_tip() {
        return llVideoRecordContainerTip;
    }

    public LinearLayout getLl_video_record_endcontainer() {
        return llVideoRecordEndcontainer;
    }

    public LinearLayout getLl_video_reply_container() {
        return llVideoReplyContainer;
    }

    private static ImageView newIcon(Context context, int resId) {
        ImageView icon = new ImageView(context);
        if (resId != 0) {
            icon.setImageResource(resId);
        }
        return icon;
    }

    /**
     * A centred panel with one text, hidden at first.
     */
    private LinearLayout newPanel(Context context, String text) {
        LinearLayout panel = new LinearLayout(context);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(0x99000000);
        panel.setVisibility(GONE);
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        panel.addView(tv);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return panel;
    }
}
