package com.welberia.ebanhui_android.wedigt;

/**
 * 视频播放器
 */
public class VideoPlayer {
}
