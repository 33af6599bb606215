/*
 * Video courseware screen. It puts course_mp3_layout into the courseware area, and when the course
 * detail arrives it builds a one-item playlist and starts playback with the Android media player.
 * The player is paused in onPause, its float window is stopped in onResume, and it is released in
 * onDestroy.
 */
package com.welberia.ebanhui_android.ui;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.devlin_n.videoplayer.player.VideoModel;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课件（非直播）：播放课程视频。extra "ism3u8" 为 "1" 时播放转码后的地址 purl，否则播放源文件 sourcelink。
 */
public class CourseDetailVideoActivity extends AbstractNotLiveCourseActivity {

    private IjkVideoView detail_player;

    @Override
    protected void flContainerAddView() {
        detail_player = (IjkVideoView) addCourseware(R.layout.course_mp3_layout).findViewById(R.id.detail_player);
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
    }

    @Override
    protected void requestCourseDetailSuccess() {
        CourseDetailEntity.DataBean data = courseDetailEntity.getData();
        // Any "ism3u8" value other than "1", including a missing extra, selects sourcelink.
        String url = "1".equals(getIntent().getStringExtra("ism3u8")) ? data.getPurl() : data.getSourcelink();
        StandardVideoController videoController = new StandardVideoController(this);
        List<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel(url, data.getTitle(), videoController));
        detail_player.useAndroidMediaPlayer()
                .setVideos(videos)
                .start();
        // setCollect runs after playback starts and uses the favorite value the base class stored
        // just before calling this method.
        setCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        detail_player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        detail_player.stopFloatWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        detail_player.release();
    }
}
