/*
 * Plays a course's audio file and lets the user add or remove it as a favorite. The base class
 * calls flContainerAddView to put an audio layout into its container and bind the player and
 * header controls. After the course detail loads, requestCourseDetailSuccess builds a one-item
 * playlist from the detail entity and starts playback. It then calls setCollect, which syncs the
 * icons with the shared favorite value. switchCollect changes that value and sends the add or
 * delete request. The lifecycle callbacks pause, stop the floating window of, or release the same
 * player instance.
 */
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
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class NotLiveCourseDetailMp3Activity extends AbstractNotLiveCourseActivity {


    /**
     * These header views and the player come from the inflated audio layout in flContainerAddView,
     * not from the activity's own content view.
     */
    private ImageView iv_course_type_doc_back;
    private TextView tv_course_type_doc_title;
    private ImageView iv_course_collect;
    private ImageView iv_course_share;
    /**
     * Created anew on each successful detail load and handed to the single VideoModel, which ties
     * the playlist entry to these controls.
     */
    private StandardVideoController videoController;
    private IjkVideoView detail_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header views used below are assigned only in flContainerAddView, so they must
        // already be bound when the base onCreate returns, or these calls hit a null reference.
        super.onCreate(savedInstanceState);

        tv_course_type_doc_title.setText(courseName);
        iv_course_type_doc_back.setOnClickListener(new View.OnClickListener() {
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

        iv_course_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
        // The status bar is tinted only on phones running API 21 or later; tablets and older
        // systems keep the default color.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }
    //添加或取消收藏
    @Override
    protected void switchCollect() {
        // favorite holds one of three states: 0 means not a favorite, -1 means an add request is
        // in flight, and any other value is the favorite id that the delete call sends as fid.
        // Setting -1 first means further taps match neither branch until something else changes
        // the value.
        if (favorite == 0) {
            favorite = -1;
            LogUtils.w(" --getFavorite:--- 添加收藏 ");
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>("http://api.learnhub.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            // Request codes 5, 6 and 7 let the listeners tell the three calls apart. The add call
            // is keyed by the course id cwid.
            request(5, request, courseFavoriteHttpListener, true, false);
            // Both icons switch to the collected look right away, before the server answers.
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            //更新详情
            Request<CourseDetailEntity> coureDetaiLrequest = new JavaBeanRequest<CourseDetailEntity>("http://api.learnhub.example/Course/detail", CourseDetailEntity.class);
            coureDetaiLrequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            coureDetaiLrequest.add("cwid", cwid);
            request(6, coureDetaiLrequest, favoriteCourseDetailHttpListener, true, false);

        } else if (favorite != -1) {//取消收藏
            LogUtils.w(" --getFavorite:--- 取消收藏 ");
            //x删除收藏
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<CourseFavoriteEntity>("http://api.learnhub.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("fid", favorite);
            request(7, request, courseFavoriteHttpListener, true, false);
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            favorite = 0;
        }
    }

    @Override
    protected void flContainerAddView() {
        //添加播放布局
        LinearLayout download_layout= (LinearLayout) getLayoutInflater().inflate(R.layout.course_mp3_layout,null);
        fl_videoview_container.addView(download_layout);
        detail_player = (IjkVideoView)download_layout.findViewById(R.id.detail_player);
        iv_course_type_doc_back = (ImageView)download_layout.findViewById(R.id.back);
        tv_course_type_doc_title = (TextView)download_layout.findViewById(R.id.tv_course_type_doc_title);
        iv_course_collect = (ImageView) download_layout.findViewById(R.id.iv_course_collect);
        iv_course_share = (ImageView) download_layout.findViewById(R.id.iv_course_share);
    }


    @Override
    protected void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response) {

    }

    @Override
    protected void requestCourseDetailSuccess() {
        videoController = new StandardVideoController(this);
        videoController.getLl_video_top().setVisibility(View.GONE);
        videoController.getFullScreenButton().setVisibility(View.GONE);

        List<VideoModel> videos = new ArrayList<>();
        String sourcelink = courseDetailEntity.getData().getSourcelink();
        VideoModel videoModel = new VideoModel(sourcelink, courseDetailEntity.getData().getTitle(), videoController);
        videos.add(videoModel);
        //设置MP3的图片背景
        videoController.getFLContainer().setBackground(getResources().getDrawable(R.drawable.mp3_default_icon));
        detail_player.useAndroidMediaPlayer()
                .setVideos(videos)
                .start();
        // Called after playback starts, so the icons match the favorite value known once the
        // detail has loaded.
        setCollect();

    }
    @Override
    protected void setCollect() {
        // Any value other than 0, including the pending -1, shows the collected icon on both the
        // header and the no-content view.
        if (favorite == 0) {//没收藏
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collect));
        } else {
            iv_course_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
            iv_no_content_collect.setImageDrawable(getResources().getDrawable(R.drawable.s_video_collected));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // detail_player stays null until flContainerAddView runs, which is why each lifecycle
        // callback checks it first.
        if (detail_player!=null){
            detail_player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detail_player!=null){
            // On return to the screen, the player's floating window is stopped.
            detail_player.stopFloatWindow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("-----onDestroy-----");
        if (detail_player!=null){
            // Releases the player once the activity is destroyed.
            detail_player.release();
        }
    }
}
