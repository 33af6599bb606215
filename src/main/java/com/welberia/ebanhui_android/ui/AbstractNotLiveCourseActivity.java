package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * 非直播课程（音频、文档、视频、无内容）详情页的基类：上方是课件区（fl_videoview_container，
 * 或“无内容”区 ll_no_content_container），下方是概要/聊天/答疑/作业四个 tab。
 * 打开后请求课程详情，成功后交给子类 requestCourseDetailSuccess，并连接课程聊天室。
 */
public abstract class AbstractNotLiveCourseActivity extends AbstractCourseDetailActivity {

    protected FrameLayout fl_videoview_container;   // 课件显示区
    protected View ll_no_content_container;          // 无内容时的显示区
    protected View Iv_course_status_icon;            // 无内容区中间的状态图
    protected ImageView iv_no_content_collect;       // 无内容区的收藏按钮

    /**
     * 往课件区放入本课程类型的显示布局（在 onCreate 中调用）
     */
    protected abstract void flContainerAddView();

    protected abstract void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response);

    /**
     * 课程详情已取到（courseDetailEntity、favorite 已更新）
     */
    protected abstract void requestCourseDetailSuccess();

    /**
     * 按 favorite 显示收藏状态
     */
    protected abstract void setCollect();

    @Override
    public int getLayOutId() {
        return R.layout.activity_not_live_course_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fl_videoview_container = (FrameLayout) findViewById(R.id.fl_videoview_container);
        ll_no_content_container = findViewById(R.id.ll_no_content_container);
        Iv_course_status_icon = findViewById(R.id.Iv_course_status_icon);
        iv_no_content_collect = (ImageView) findViewById(R.id.iv_no_content_collect);
        mainTablayout = (TabLayout) findViewById(R.id.tab_layout_main);
        vp_video_dt = (ViewPager) findViewById(R.id.vp_video_dt);

        findViewById(R.id.iv_no_content_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_no_content_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
        iv_no_content_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });

        flContainerAddView();
        initViewPager();
        getCourseDetail();
    }

    /**
     * 添加或取消收藏：favorite 为 0 时添加（置 -1 表示正在收藏，再取详情得到新的收藏 id），
     * 为收藏 id 时取消；然后 setCollect 刷新图标。
     */
    protected void switchCollect() {
        if (favorite == 0) {
            favorite = -1;
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("http://api.learnhub.example/Favorite/addcourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("cwid", cwid);
            request(5, request, courseFavoriteHttpListener, true, false);
            Request<CourseDetailEntity> detailRequest = new JavaBeanRequest<>("http://api.learnhub.example/Course/detail", CourseDetailEntity.class);
            detailRequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            detailRequest.add("cwid", cwid);
            request(6, detailRequest, favoriteCourseDetailHttpListener, true, false);
            setCollect();
        } else if (favorite != -1) {
            Request<CourseFavoriteEntity> request = new JavaBeanRequest<>("http://api.learnhub.example/Favorite/deletecourse", CourseFavoriteEntity.class);
            request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
            request.add("fid", String.valueOf(favorite));
            request(7, request, courseFavoriteHttpListener, true, false);
            favorite = 0;
            setCollect();
        }
    }

    private void getCourseDetail() {
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("http://api.learnhub.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            courseDetailEntity = response.get();
            favorite = courseDetailEntity.getData().getFavorite();
            requestCourseDetailSuccess();
            // 连接课程聊天室
            if (!TextUtils.isEmpty(cwid) && !TextUtils.isEmpty(key)) {
                contectLink();
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    --- onFailed: " + response.getException().getMessage());
            requestCourseDetailFailed(what, response);
        }
    };
}
