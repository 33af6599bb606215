/*
 * Hosts a single web view held on the application object for the learning area, moving it into
 * this fragment's layout each time the view is created, and loads the learning page through the
 * application's jumpToWebView. When the page reports a course click through the application
 * callback, the fragment requests course details with the stored token. On success it hands the
 * result to IntentCourseDetailManager, ignoring successes that come less than three seconds after
 * the last handled one. A back button shared through the application steps the web view back
 * except on folder pages, and onDestroyView releases that button and the course callback only if
 * this fragment still owns them.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.handler.IntentCourseDetailManager;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.ui.Main2Activity;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadLearnningFragment extends SupportFragment {

    /**
     * Key for the single string argument; init reads it from the saved state when the fragment is
     * recreated and from the arguments otherwise.
     */
    protected static final String BUNDLE_KEY = "/bundle/key";
    private String mValue;
    private ImageView iv_no_course_data;
    private GifView iv_waiting_live;
    private RelativeLayout rl_learnning;
    private ImageView iv_page_back; //返回键

    /**
     * Time of the last course-detail success that was acted on; starting at 0 lets the first
     * success pass the 3000 ms check.
     */
    private long clickThreadTimeMillis = 0L;
    private String studentRid, key;
    private CourseDetailEntity courseDetailEntity;
    private IntentCourseDetailManager intentManager;

    public static LoadLearnningFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);
        LoadLearnningFragment fragment = new LoadLearnningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_learnning, container, false);
        LogUtils.w(" -- studentRid : " + studentRid );
        initView(view);
        LogUtils.w(" -- onCreateView : " );
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        // Runs from onViewCreated, so it comes after initView.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
    }

    private void initView(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- " );
        // Student id and key come from shared preferences with empty-string defaults and are
        // passed to IntentCourseDetailManager on each handled course click.
        studentRid = (String) SharePreUtil.getData(getActivity(), "studentRid", "");
        key = (String) SharePreUtil.getData(getActivity(), AppConstance.KEY, "");

        iv_no_course_data = (ImageView)view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = (GifView)view.findViewById(R.id.iv_waiting_live);
        rl_learnning = (RelativeLayout)view.findViewById(R.id.rl_learnning);
        iv_page_back = (ImageView) view.findViewById(R.id.iv_page_back);

        // 解决重复添加 "The specified child already has a parent. You must call removeView()" 异常
        RelativeLayout parent = (RelativeLayout) EbhApplication.getInstance().learnningWebView.getParent();
        // The shared web view can still sit in a layout left from an earlier view; every child of
        // that parent is cleared, not only the web view, and a parent that is not a RelativeLayout
        // would make the cast throw.
        if (parent != null) {
            parent.removeAllViews();
        }
        try {
            // Fills the container; a failure while adding is only printed, leaving the area
            // without the web view.
            rl_learnning.addView(EbhApplication.getInstance().learnningWebView,new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 监听点击课程链接（用于app处理跳转）
        EbhApplication.setCoursekListener(new EbhApplication.OnClicCoursekListener() {
            @Override
            public void onClickCourse(String cwid) {
                toPlayVideoActivityOrLiveActivity(cwid);
            }
        });
        // Publishes this view's back button on the application; onDestroyView compares against
        // this reference to decide whether to release it.
        EbhApplication.getInstance().iv_page_back = iv_page_back;
        EbhApplication.getInstance().iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EbhApplication.getInstance().learnningWebView != null && EbhApplication.getInstance().learnningWebView.canGoBack()) {
                    String current_url = EbhApplication.getInstance().learnningWebView.getUrl();
                    // Back is ignored on folder pages, so a url containing folder.html stays put
                    // even with history; otherwise the view goes back one step and the button is
                    // hidden.
                    if (!current_url.contains("folder.html")) {
                        EbhApplication.getInstance().learnningWebView.goBack();
                        if (EbhApplication.getInstance().iv_page_back != null) {
                            EbhApplication.getInstance().iv_page_back.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // When the application flag is set, it is cleared and nothing is loaded here, so the web
        // view keeps its current page; otherwise the learning page is loaded.
        if (EbhApplication.getInstance().loadedLearnning) {
            EbhApplication.getInstance().loadedLearnning = false;
        } else {
            iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
            iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);
            LogUtils.w("    ---onSupportVisible --  " );
            EbhApplication.getInstance().jumpToWebView(AppConstance.WEB_LEARNNING, iv_no_course_data, iv_waiting_live, iv_page_back);
        }
    }

    /**
     * 根据课程类型跳转到相应的播放页面
     * @param cwid
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);

        // The request sends the JWT from preferences as the authorization header and cwid as a
        // parameter; it runs through Main2Activity, so the cast fails under any other host
        // activity.
        Request<CourseDetailEntity> request = new JavaBeanRequest<>("https://api.learning.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(getActivity(),AppConstance.JWT,""));
        request.add("cwid", cwid);
        ((Main2Activity) getActivity()).request(0, request, courseDetailHttpListener, true, false);
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // 控制一段时间内点击的视频事件（防止快速点击）
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                intentManager = new IntentCourseDetailManager(getActivity(),courseDetailEntity,studentRid,key);
                intentManager.dealwithType(courseDetailEntity);
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            // Failures are only logged, so a failed course click gives no visible result.
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.w("    -- onHiddenChanged -- " );
        if (hidden) {
            // 不可见
            LogUtils.w("    ---不可见: " );
        } else {
            // 可见
            LogUtils.w("    ---可见: " );
            // Each reshow loads the learning page again through the application, using this
            // fragment's views to show loading and empty states.
            EbhApplication.getInstance().jumpToWebView(AppConstance.WEB_LEARNNING, iv_no_course_data, iv_waiting_live, iv_page_back);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 页面销毁时放开 Application 持有的返回键和课程链接回调（仍是本页设置的才放开）
        if (EbhApplication.getInstance().iv_page_back == iv_page_back) {
            // If another instance has since replaced the shared back button, its button and course
            // listener are left in place.
            EbhApplication.getInstance().iv_page_back = null;
            EbhApplication.setCoursekListener(null);
        }
    }
}
