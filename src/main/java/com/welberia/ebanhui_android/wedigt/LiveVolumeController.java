/*
 * Binds two seek bars to playback volume and window brightness. The volume bar is fixed at 0 to
 * 100 and scaled to the music stream's maximum. The brightness bar's progress is clamped to 1 to
 * 255 and applied only to this activity's window, and the last value applied is kept for the
 * no-argument setScreenLight.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.SeekBar;

public class LiveVolumeController {
    private final Activity activity;
    private int mMaxVolume;// 最大音量
    private int volume;
    /**
     * Brightness progress on the 1 to 255 scale. The starting 133 gives a window brightness of 133
     * / 255, about 0.52, and every setScreenLight call overwrites it.
     */
    private int defalutValue = 133;
    private AudioManager audioManager;

    public LiveVolumeController(Activity activity, SeekBar seekbar_player_brightness, SeekBar seekbar_player_volume){
        this.activity = activity;

        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekbar_player_volume.setMax(100);

        // 获取当前值
        volume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        seekbar_player_brightness.setOnSeekBarChangeListener(onSeekBarBrightChangeListener);
        seekbar_player_volume.setOnSeekBarChangeListener(onSeekBarVolumeChangeListener);
    }


    public void setScreenLight() {
        setScreenLight(defalutValue);
    }

    /**
     * Values outside the range are clamped first, so 0 becomes 1 and 300 becomes 255, and the
     * result is divided by 255 into the 0 to 1 range the window uses. The lower bound of 1 keeps
     * brightness above zero.
     */
    public void setScreenLight(int progress) {
        if (progress < 1) {
            progress = 1;
        } else if (progress > 255) {
            progress = 255;
        }
        WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
        localLayoutParams.screenBrightness = progress / 255.0f;
        activity.getWindow().setAttributes(localLayoutParams);
        defalutValue = progress;
    }

    /**
     * 调节音量
     */
    public final SeekBar.OnSeekBarChangeListener onSeekBarVolumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This is a percentage of the stream maximum: with a maximum of 15 and progress 50 it
            // gives 7.5, which the cast stores as 7. The clamp keeps progress values outside 0 to
            // 100 within the stream range, and flags 0 shows no system volume UI.
            double curentProgress = mMaxVolume * progress * 0.01;
            if (curentProgress > mMaxVolume) {
                curentProgress = mMaxVolume;
            } else if (curentProgress < 0) {
                curentProgress = 0;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) curentProgress, 0);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            volume = -1;
        }
    };
    /**
     * 调节亮度
     */
    public SeekBar.OnSeekBarChangeListener onSeekBarBrightChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            setScreenLight(progress);

        }
    };
}
