package com.welberia.ebanhui_android.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devlin_n.videoplayer.controller.StandardVideoController;
import com.devlin_n.videoplayer.player.IjkVideoView;
import com.devlin_n.videoplayer.player.VideoModel;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课件（非直播）：播放课程视频。extra "ism3u8" 为 "1" 时播放转码后的地址 purl，否则播放源文件 sourcelink。
 */
public class CourseDetailVideoActivity extends AbstractNotLiveCourseActivity {

    private ImageView iv_course_collect;
    private IjkVideoView detail_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    protected void flContainerAddView() {
        LinearLayout playerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.course_mp3_layout, fl_videoview_container, false);
        fl_videoview_container.addView(playerLayout);
        detail_player = (IjkVideoView) playerLayout.findViewById(R.id.detail_player);
        iv_course_collect = (ImageView) playerLayout.findViewById(R.id.iv_course_collect);
        ((TextView) playerLayout.findViewById(R.id.tv_course_type_doc_title)).setText(courseName);
        playerLayout.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_course_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
        playerLayout.findViewById(R.id.iv_course_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
    }

    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {
    }

    @Override
    protected void requestCourseDetailSuccess() {
        CourseDetailEntity.DataBean data = courseDetailEntity.getData();
        String url = "1".equals(getIntent().getStringExtra("ism3u8")) ? data.getPurl() : data.getSourcelink();
        StandardVideoController videoController = new StandardVideoController(this);
        List<VideoModel> videos = new ArrayList<>();
        videos.add(new VideoModel(url, data.getTitle(), videoController));
        detail_player.useAndroidMediaPlayer()
                .setVideos(videos)
                .start();
        setCollect();
    }

    @Override
    protected void setCollect() {
        int icon = favorite == 0 ? R.drawable.s_video_collect : R.drawable.s_video_collected;
        iv_course_collect.setImageDrawable(getResources().getDrawable(icon));
        iv_no_content_collect.setImageDrawable(getResources().getDrawable(icon));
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
