/*
 * Shows a course folder page in the smtt WebView and keeps the no-network, retry and loading-GIF
 * views in step with the page's load callbacks. Links whose URL starts with "ebh" are caught
 * instead of loaded: their cwid is sent to the course detail API through the NoHttp request in
 * toPlayVideoActivityOrLiveActivity. The response listener stores courseDetailEntity, which later
 * steps read as shared state. If islive is "0", handCourseType picks a player or viewer activity
 * by file type. If islive is "1", getSurveyData posts a survey check with OkHttp, and
 * postSurveyCallback then opens either the survey screen or CourseDetailLiveActivity.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseSurveyEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.DownLoadUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生详情的专业版块   跳转的 课程类型的webview页面
 * <p>
 */

public class StudentDetailTypeCourseActivity extends BaseActivity {
    /**
     * The injected views are used in onCreate right after super.onCreate, so they must already be
     * bound by then.
     */
    @InjectView(R.id.student_detail_course_webView)
    WebView web_modular_webview;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetWork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;
    private Handler handler = new Handler();
    private String name;
    private String urlSuccess;
    private String studentRid;
    /**
     * Set to true in onPageStarted and to false in onReceivedError; onPageFinished shows the web
     * view only while it is still true.
     */
    boolean loadSuccess;
    private String fid;
    private String key;
    /**
     * Start time of the current load, set in initWebView, so that onPageFinished can log how long
     * the load took.
     */
    private long timeMillis;

    @Override
    public int getLayOutId() {
        // This layout must contain every id the injector looks up, or findRequiredView fails.
        return R.layout.student_detaile_course_activity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            name = intent.getStringExtra("name");
            fid = intent.getStringExtra("fid");
            // The page path ends with the fid and ".html", so a fid of 42 loads the page named
            // 42.html in the common folder.
            urlSuccess = "http://wap.school.example/myroom/folder/common/" + fid + ".html";
        }
        LogUtils.w(" --urlSuccess: " + urlSuccess);
        // Both values are read once here and later copied into the intents for the course screens;
        // when nothing is stored, each defaults to the empty string.
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, com.welberia.ebanhui_android.constance.AppConstance.KEY, "");
        LogUtils.w(" --K: " + key);
        initTitle();
        // The web view is set up and loaded only when the network is available; otherwise only the
        // no-network image and the retry text are shown, and a tap on retry calls initWebView
        // later.
        if (DownLoadUtil.checkNetwork(this)) {
            tvRetry.setVisibility(View.GONE);
            ivNoNetWork.setVisibility(View.GONE);
            initWebView();
        } else {   //无网络的时候
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNetWork.setVisibility(View.VISIBLE);
        }
        initListener();
        // The status bar colour is changed only on phones running API 21 or higher; tablets and
        // older phones keep the default colour.
        if (!Utils.isPad(this)) {   //是手机的时候修改  状态栏的 颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry views are hidden before the network check, so if the device is still
                // offline they disappear and come back after 200 ms.
                tvRetry.setVisibility(View.GONE);
                ivNoNetWork.setVisibility(View.GONE);

                if (DownLoadUtil.checkNetwork(StudentDetailTypeCourseActivity.this)) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.GONE);
                    ivNoNetWork.setVisibility(View.GONE);
                    // A retry runs initWebView again, which reapplies the settings, resets the
                    // timer and reloads the page.
                    initWebView();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetWork.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initWebView() {
        CookX5Util.initWebViewSettings(web_modular_webview);
        // The timer is taken before loading, so the time logged in onPageFinished covers the whole
        // load.
        timeMillis = System.currentTimeMillis();
        initWebViewData();
    }

    private void initWebViewData() {
        // With fid "0" no client is set and nothing is loaded; only the loading GIF is hidden.
        if ("0".equals(fid)) {
            iv_waiting_live.setVisibility(View.GONE);
        } else {   //正常加网络
            web_modular_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtils.i("详情网页url" + url);
                    // For a URL such as "ebh...?cwid=5", the cwid "5" is read and handed to the
                    // course lookup. Returning true stops the web view from navigating to that
                    // URL.
                    if (url.startsWith("ebh")) {
                        Uri uri = Uri.parse(url);
                        String cwid = uri.getQueryParameter("cwid");
                        LogUtils.i("cwid============" + cwid);
                        toPlayVideoActivityOrLiveActivity(cwid);
                        return true;
                    }
                    // All other URLs fall through to the default handling and load normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    long time = System.currentTimeMillis() - timeMillis;
                    LogUtils.w("    ------经历的时间-：  " + time);
                    // When an error has cleared loadSuccess, the web view stays hidden and the
                    // retry views set by onReceivedError stay visible; only the GIF is hidden.
                    if (loadSuccess) {
                        web_modular_webview.setVisibility(View.VISIBLE);
                        tvRetry.setVisibility(View.GONE);
                    }
                    iv_waiting_live.setVisibility(View.GONE);
                    // Each script removes one element by id in its own call. If an element is
                    // missing, the JavaScript error stays inside that one script and does not stop
                    // the others.
                    view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                    view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                    view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                    view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                    LogUtils.d("    ---onPageFinished--");
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // Loading is stopped and the retry views are shown; tapping retry reloads
                    // through initWebView.
                    view.stopLoading();
                    loadSuccess = false;
                    web_modular_webview.setVisibility(View.GONE);
                    ivNoNetWork.setVisibility(View.VISIBLE);
                    tvRetry.setVisibility(View.VISIBLE);
                    iv_waiting_live.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Marks the load as good until an error arrives; the loading GIF stays visible
                    // until onPageFinished or onReceivedError hides it.
                    loadSuccess = true;
                    tvRetry.setVisibility(View.GONE);
                    iv_waiting_live.setVisibility(View.VISIBLE);
                    LogUtils.w("    ------onPageStarted---- ");
                }
            });
            web_modular_webview.loadUrl(urlSuccess);
        }
    }


    private void initTitle() {
        // When no name came with the intent, the fixed title "在线学习" is shown instead.
        if (TextUtils.isEmpty(name)) {
            tvTitle.setText("在线学习");
        } else {
            tvTitle.setText(name);
        }
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StudentDetailTypeCourseActivity.this.finish();
            }
        });
    }


    /**
     * 根据  课程id  跳转到点播直播页面
     *
     * @param cwid
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        // The stored JWT is sent as the authorization header; if none is stored, the header is the
        // empty string.
        Request<CourseDetailEntity> courseDetailRequest = new JavaBeanRequest<>("https://api.school.example/Course/detail", CourseDetailEntity.class);
        courseDetailRequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        courseDetailRequest.add("cwid", cwid);
        // The result arrives in courseDetailHttpListener under what 0.
        request(0, courseDetailRequest, courseDetailHttpListener, true, false);
    }

    /**
     * Written by courseDetailHttpListener before either getSurveyData or handCourseType runs; the
     * survey request and its callback read it afterwards.
     */
    private CourseDetailEntity courseDetailEntity;


    /**
     * The call is enqueued, so the result comes back on an OkHttp background thread in
     * postSurveyCallback.
     */
    private void getSurveyData() {
        okhttp3.Request requestPost = getSurveyRequest();
        AppManager.getOkhttp()
                .newCall(requestPost)
                .enqueue(new postSurveyCallback());
    }

    /**
     * This expects courseDetailEntity to hold data with liveinfo. The times are parsed by TimeUtil
     * into numbers that can be compared.
     */
    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());

        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        String startTimeStr = liveinfo.getStarttime();  //开始  时间
        TimeUtil.getSpritStringToDate(startTimeStr);
        String allTimeStr = liveinfo.getSystime();    //当前系统时间
        long nowTime = TimeUtil.getSpritStringToDate(allTimeStr);
        String endTimeStr = liveinfo.getEndtime();
        long endtime = TimeUtil.getSpritStringToDate(endTimeStr); //结束时间   classover     0 课堂没结束  1   课堂结束

        String classover = "";
        // classover is "0" while the server time is before the end time and "1" otherwise. For
        // example, nowTime 1000 and endtime 2000 give "0", and equal times give "1".
        if (nowTime < endtime) {
            classover = "0";
        } else {
            classover = "1";
        }
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classover)
                .build();

        // Along with the token, the headers describe the device, using values taken from
        // SystemUtil and the screen size of the application instance.
        return new okhttp3.Request.Builder()
                .url("https://api.school.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""))
                .addHeader("version", "" + SystemUtil.getOsVersion())
                .addHeader("os", "" + SystemUtil.getOsVersion())
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", "" + SystemUtil.getSystemversion())
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", "" + SystemUtil.getOsVersion())
                .addHeader("vendor", "" + SystemUtil.getVendor())
                .addHeader("screen", "" + SystemUtil.getScrrenSize(EbhApplication.getInstance()))
                .post(requestBodyPost)
                .build();

    }


    /**
     * Runs on an OkHttp background thread and picks the next screen from the survey status.
     */
    private class postSurveyCallback implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // A Toast must be shown on the UI thread, so the failure message is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(StudentDetailTypeCourseActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // The body can be read only once, so the string is kept here and used again for the
            // Gson parse below.
            String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);
            // Status stays 0 when the JSON cannot be parsed or has no data.status, and that case
            // takes the no-survey branch.
            int status = 0;
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject data = jsonObject.getJSONObject("data");
                status = data.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status != 0) {  //有问卷调查
                Gson gson = new Gson();
                CourseSurveyEntity courseSurveyEntity = gson.fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);
                // When mustdisplay is 1, the survey page opens and receives courseDetailEntity
                // along with the survey URL. Any other value goes straight to the live screen,
                // with surveystatus set to true.
                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {   //必须显示
                    Intent intent = new Intent(StudentDetailTypeCourseActivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);
                } else {   //不必显示
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
                }
            } else {//无问卷调查
                // With no survey, the live screen opens with surveystatus set to false.
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }
        }
    }

    /**
     * Starts at 0, so the first response is always handled, because the time elapsed since 0 is
     * far above 3000 ms.
     */
    private long clickThreadTimeMillis = 0;

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            long time = System.currentTimeMillis() - clickThreadTimeMillis;
            // Responses that arrive within 3000 ms of the last handled one are dropped. For
            // example, with a response handled at t=10000, a response at 12000 gives 2000 and is
            // ignored, while one at 13500 gives 3500 and is handled.
            if (time >= 3000) {   //点击大于三秒  才进行下一步
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                // The type list must be filled before handCourseType checks it.
                initCourseDocType();
                if (courseDetailEntity != null) {
                    LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                    String islive = courseDetailEntity.getData().getIslive();
                    // An islive value other than "0" or "1" opens nothing.
                    if ("0".equals(islive)) {
                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);
                    } else if ("1".equals(islive)) {
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        getSurveyData();       // islive 0 点播  1 直播
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };

    /**
     * Opens the live course screen with the course fields, the survey flag, the stored key and the
     * student rid.
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        Intent intent = new Intent(StudentDetailTypeCourseActivity.this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("surveystatus", bolStatus);
        intent.putExtra("key", key);
        LogUtils.w("   --  公告: " + notice);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        // The list contains "", so an empty type enters this branch and reaches the "no content"
        // screen. A null type is not in the list and falls through to the video branch.
        if (typeLists.contains(type)) {
            // "mp3" is checked first, so audio goes to the mp3 screen; every other listed type
            // except "" goes to the office document screen.
            if ("mp3".equals(type)) {  //音频
                Intent intent = new Intent(StudentDetailTypeCourseActivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("folderid", folderid);
                intent.putExtra("notice", notice);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {  //无法识别的格式
                Intent intent = new Intent(StudentDetailTypeCourseActivity.this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                startActivity(intent);
            } else {   //pdf 电子文档  PPT   wps
                Intent intent = new Intent(StudentDetailTypeCourseActivity.this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                startActivity(intent);
            }
        } else {   //视频预览
            Intent intent = new Intent(StudentDetailTypeCourseActivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("folderid", folderid);
            intent.putExtra("notice", notice);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is "0" when there is no thumb and "1" when there is one.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    //除去直播，录播外的  其他课程类型
    private List<String> typeLists = new ArrayList<>();

    /**
     * Lists the file types that handCourseType sends to the non-video screens; any type not in
     * this list opens the video screen.
     */
    private void initCourseDocType() {
        typeLists.add("mp3");
        typeLists.add("swf");
        typeLists.add("zip");
        typeLists.add("rar");
        typeLists.add("7z");
        typeLists.add("ppt");
        typeLists.add("pptx");
        typeLists.add("pdf");
        typeLists.add("excel");
        typeLists.add("xls");
        typeLists.add("xlsx");
        typeLists.add("jpg");
        typeLists.add("gif");
        typeLists.add("png");
        typeLists.add("jpeg");
        typeLists.add("doc");
        typeLists.add("docx");
        typeLists.add("");
        typeLists.add("ebhp");
        typeLists.add("wps");  //wps 文档的！
    }
}
