/*
 * Customizes the GSY standard player with its own portrait and fullscreen layouts, exposes the
 * cast and share icons those layouts contain, and swaps the start button's icon while in
 * fullscreen.
 */
package com.welberia.ebanhui_android.wedigt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welberia.ebanhui_android.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 简单视频播放器
 */
public class SimpleVideoView extends StandardGSYVideoPlayer {

    private ImageView ivCast;// 投屏
    private ImageView ivShare; // 分享

    /**
     * This constructor skips initView, so getIvCast and getIvShare return null on instances made
     * through it.
     */
    public SimpleVideoView(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SimpleVideoView(Context context) {
        super(context);
        initView();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        ivCast = (ImageView) findViewById(R.id.iv_tv_cast);
        ivShare = (ImageView) findViewById(R.id.iv_share);
    }

    public ImageView getIvCast() {
        return ivCast;
    }

    public ImageView getIvShare() {
        return ivShare;
    }

    @Override
    public int getLayoutId() {
        // Fullscreen instances get the landscape layout, and all others get the normal one.
        return mIfCurrentIsFullscreen ? R.layout.sample_video_land : R.layout.sample_video_normal;
    }

    @Override
    protected void updateStartImage() {
        // In fullscreen the icon shows pause only while playing; error and every other state show
        // play. Outside fullscreen the library's own icon logic applies.
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }
}
