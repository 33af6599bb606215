/*
 * Base screen for non-live courseware detail pages. onCreate looks up the shared views and wires
 * the no-content header buttons. It then lets the subclass insert its courseware through
 * flContainerAddView (usually via addCourseware), builds the tab pager and sends the detail
 * request. The detail listener fills courseDetailEntity and favorite, hands off to
 * requestCourseDetailSuccess or requestCourseDetailFailed, and joins the chat room. favorite is
 * shared state: 0 means not collected, -1 means an add has been sent, and any other value is the
 * favorite id used to delete it.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseFavoriteEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;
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
     * Stays null until addCourseware runs; setCollect dereferences it, so a subclass that skips
     * addCourseware must override setCollect.
     */
    protected ImageView iv_course_collect;           // 课件区的收藏按钮（addCourseware 取得）

    /**
     * 往课件区放入本课程类型的显示布局（在 onCreate 中调用）
     */
    protected abstract void flContainerAddView();

    protected abstract void requestCourseDetailFailed(int what, Response<CourseDetailEntity> response);

    /**
     * 课程详情已取到（courseDetailEntity、favorite 已更新）
     */
    protected abstract void requestCourseDetailSuccess();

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

        // The no-content header gets the same back, share and collect handlers that addCourseware
        // gives the courseware header, so both headers behave alike.
        setHeaderButtons(findViewById(R.id.iv_no_content_back), findViewById(R.id.iv_no_content_share), iv_no_content_collect);

        // The courseware views are created before getCourseDetail, so they exist by the time the
        // success callback reaches the subclass, which uses them (for example the video player).
        flContainerAddView();
        initViewPager();
        getCourseDetail();
        // The status bar is tinted only on phones running Android 5.0 or later; tablets keep the
        // default colour.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    /**
     * 一组顶部按钮：返回关闭本页，分享课程，收藏/取消收藏
     */
    private void setHeaderButtons(View back, View share, View collect) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCourseShare();
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCollect();
            }
        });
    }

    /**
     * 往课件区放入布局 layoutRes（course_mp3_layout、course_office_layout 等），接好其中的标题和返回、收藏、
     * 分享按钮；收藏按钮记入 iv_course_collect（setCollect 按它显示收藏状态）。
     *
     * @return 放入的布局
     */
    protected View addCourseware(int layoutRes) {
        // Inflating with attachToRoot false and then calling addView gives the layout the
        // container's layout params and returns the inflated root rather than the container, so
        // the caller can look up its own children.
        View layout = getLayoutInflater().inflate(layoutRes, fl_videoview_container, false);
        fl_videoview_container.addView(layout);
        ((TextView) layout.findViewById(R.id.tv_course_type_doc_title)).setText(courseName);
        iv_course_collect = (ImageView) layout.findViewById(R.id.iv_course_collect);
        setHeaderButtons(layout.findViewById(R.id.back), layout.findViewById(R.id.iv_course_share), iv_course_collect);
        return layout;
    }

    /**
     * 按 favorite 显示收藏状态：课件区（addCourseware 取得的）和无内容区收藏按钮的图标；
     * 课件区另有布局的子类重写它
     */
    protected void setCollect() {
        // Any non-zero favorite, including the pending -1, shows the collected icon.
        int icon = favorite == 0 ? R.drawable.s_video_collect : R.drawable.s_video_collected;
        iv_course_collect.setImageDrawable(getResources().getDrawable(icon));
        iv_no_content_collect.setImageDrawable(getResources().getDrawable(icon));
    }

    /**
     * 请求依次执行：收藏之后的课程详情读到的是添加完成后的收藏 id
     */
    @Override
    protected int requestThreads() {
        return 1;
    }

    /**
     * 添加或取消收藏：favorite 为 0 时添加（置 -1 表示正在收藏，再取详情得到新的收藏 id），
     * 为收藏 id 时取消；然后 setCollect 刷新图标。
     */
    protected void switchCollect() {
        // Example: favorite 0 becomes -1. An add request (what 5) and then a fresh detail request
        // (what 6) are queued on the single request thread, and the icon switches to collected at
        // once. While favorite stays -1, further taps fall through both branches and do nothing.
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

    /**
     * Sent once from onCreate with request id 0, carrying the stored JWT as the authorization
     * header and cwid as the parameter.
     */
    private void getCourseDetail() {
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("http://api.learnhub.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // favorite is read from the fresh detail before the subclass hook runs, so a
            // setCollect call made inside requestCourseDetailSuccess shows the server's state.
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
            // Only the exception message is logged here; the subclass decides what to show to the
            // user.
            LogUtils.w("    --- onFailed: " + response.getException().getMessage());
            requestCourseDetailFailed(what, response);
        }
    };
}
