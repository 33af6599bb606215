/*
 * Shows a remote module page in a WebView, loaded through a redirect endpoint with device and
 * authorization headers, and turns some links clicked inside it into native screens. onCreate
 * reads the module URL and title from the intent, starts the load, then reads the stored student
 * id and key that later intents carry. The WebViewClient intercepts links: it requests a notice or
 * a course detail by id, opens a survey screen, or lets the WebView load the link itself. A course
 * detail response picks a screen by its live flag and file type. For live courses an OkHttp survey
 * check runs first, and its answer decides between the survey screen and the live course screen.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.welberia.ebanhui_android.entity.NoticeEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainWebViewActivity extends BaseActivity {
    /**
     * Filled by MainWebViewActivity$$ViewInjector.inject, which also types them. onCreate and the
     * listeners use them directly, so they must be bound before the intent is read.
     */
    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;

    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;

    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;

    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    /**
     * Set by onReceivedError and cleared by onPageStarted. The delayed task in onPageFinished
     * reads it, so a page that reported an error is not made visible again.
     */
    private boolean isError;
    /**
     * Read from preferences in onCreate. It is passed as crid to the video, live and survey
     * screens, and defaults to an empty string.
     */
    private String studentRid;
    /**
     * Stored key from preferences, forwarded to every course screen that handCourseType and
     * toLiveCourse open.
     */
    private String key;
    // 模块地址
    private String moduleUrl;
    /**
     * Last course detail accepted by courseDetailHttpListener. handCourseType, getSurveyRequest
     * and postSurveyCallback all read it, so it must be set before any of them runs.
     */
    private CourseDetailEntity courseDetailEntity;

    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initWeb runs only when an intent is present. studentRid and key are read after the load
        // has started, but they are only used in callbacks triggered later by links or network
        // replies.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();
        }
        // typeLists must be filled before any course detail reaches handCourseType. It is filled
        // once per activity instance here.
        initCourseDocType();
        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");
        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");
        initListener();

        // The status bar colour is set only on devices that are not pads, and only from Lollipop
        // on.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //新版本
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));//设置状态栏颜色
        }
    }

    /**
     * Mirrors the back-key handling in onKeyDown. It steps back through the WebView history first
     * and closes the activity only when there is none.
     */
    private void initListener() {
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else
                    finish();
            }
        });
    }


    private void initWeb() {
        // The module URL is percent-encoded into the url query parameter of the redirect endpoint.
        // That keeps characters such as ? and & inside this one parameter.
        String url = "https://api.app.example/Redirect/go?url=" + Uri.encode(moduleUrl);
        LogUtils.w("url: " + url);
        WebSettings settings = web_modular_webview.getSettings();

        // 19以上才设置图片为自动加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        web_modular_webview.setHorizontalScrollBarEnabled(false);//水平不显示
        web_modular_webview.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);//不支持缩放
        settings.setBuiltInZoomControls(true);//支持图片缩放
        settings.setLoadsImagesAutomatically(true);

        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);//是否显示缩放按钮

        // The extra headers apply to this loadUrl request. Cookie setup for the same URL is done
        // just before the load is started.
        Map<String, String> extraHeaders = setHeaders();
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, extraHeaders);
        //设置Web视图
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * Builds the device headers for the first page load. version, os and broversion all carry the
     * value of getOsVersion, and authorization is the stored JWT or an empty string when none is
     * saved.
     */
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(this));
        return extraHeaders;
    }

    /**
     * Shares isError and the three views with the activity. Its callbacks drive the spinner, the
     * WebView and the no-data image between them.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            // Each new page clears the previous error and shows the waiting animation until
            // onPageFinished's delayed task hides it.
            isError = false;
            iv_waiting_live.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs four JavaScript snippets after load, each removing an element of the page by
            // its id.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            super.onPageFinished(view, url);
            // After 200 ms the spinner is hidden on the main thread. The WebView is shown only if
            // no error arrived since the page started, so the no-data image set by onReceivedError
            // stays in front.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_waiting_live.setVisibility(View.GONE);
                    if (!isError) {
                        web_modular_webview.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }

        // 在当前WebView中展示web
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the link, and every matched branch
            // below returns true. Unmatched links fall to the default, which lets the WebView load
            // them. Order matters: a link ending in notice.html opens the message list before the
            // notice/ test is reached.
            boolean returnValue = true;
            LogUtils.w(" --url : " + url);
            // Links starting with ebh carry a cwid query parameter, which drives the course detail
            // request. getQueryParameter gives null when the parameter is absent.
            if (url.startsWith("ebh")) {

                Uri uri = Uri.parse(url);
                String cwid = uri.getQueryParameter("cwid");

                toPlayVideoActivityOrLiveActivity(cwid);
                LogUtils.i("  -- cwid: " + cwid);
            } else if (url.endsWith("notice.html")) {
                // 跳转消息模块;
                startActivity(new Intent(MainWebViewActivity.this, MessageClassifyActivity.class));
            } else if (url.contains("notice/")) {
                // 跳转消息详情; 取 notice/ 与 .html 之间的公告id（无 .html 时取到末尾）
                int lastIndex = url.lastIndexOf("notice/");
                // For .../notice/42.html, lastIndex points at notice/ and end at .html, so the id
                // is 42. For .../notice/42, end is -1, which is not past lastIndex, so the id runs
                // to the end and is also 42.
                String noticePrefix = "notice/";
                int end = url.lastIndexOf(".html");
                url = url.substring(lastIndex + noticePrefix.length(), end > lastIndex ? end : url.length());
                String httpUrl = "https://api.app.example/Notice/detail";
                Request<NoticeEntity> request = new JavaBeanRequest<>(httpUrl, NoticeEntity.class);
                request.addHeader("authorization", (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.JWT, ""));
                request.add("noticeid", url);
                // Uses request code 5, while the course detail request uses 0.
                // courseNoticeHttpListener handles the reply.
                request(5, request, courseNoticeHttpListener, false, true);
            } else if (url.contains("surveylist.html")) {    // 调查问卷列表、问卷详情的界面
                Intent intent = new Intent(MainWebViewActivity.this, SurveyListWebViewActivity.class);
                String domain = (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.DO_MAIN, "");
                // Every occurrence of wap anywhere in the link is replaced by the stored domain,
                // not only in the host.
                String surveyUrl = url.replace("wap", domain);
                intent.putExtra("moduleUrl", surveyUrl);
                intent.putExtra("moduleTitle", "调查问卷");
                startActivity(intent);
            } else if (url.contains("survey/answer")) {// 调查问卷详情，结束跳的
                // Same handling as the survey list branch: the rewritten link opens in
                // SurveyListWebViewActivity under the same title.
                Intent intent = new Intent(MainWebViewActivity.this, SurveyListWebViewActivity.class);
                String domain = (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.DO_MAIN, "");
                String surveyUrl = url.replace("wap", domain);
                intent.putExtra("moduleUrl", surveyUrl);
                intent.putExtra("moduleTitle", "调查问卷");
                startActivity(intent);
            } else {
                LogUtils.w(" --url: " + url);
                returnValue = super.shouldOverrideUrlLoading(view, url);
            }
            return returnValue;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Stops the load and swaps the WebView for the no-data image. Setting isError keeps
            // the delayed task in onPageFinished from showing the WebView again.
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            isError = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * 请求课程详情，再按课程类型跳转到对应界面
     *
     * @param cwid
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        // Sends the cwid with the stored JWT under request code 0. courseDetailHttpListener
        // decides where to go once the detail arrives.
        LogUtils.i(" ----cwid: " + cwid);
        String httpUrl = "https://api.app.example/Course/detail";
        Request<CourseDetailEntity> request;
        request = new JavaBeanRequest<>(httpUrl, CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    // 课程公告跳转监听
    protected HttpListener<NoticeEntity> courseNoticeHttpListener = new HttpListener<NoticeEntity>() {
        // Opens the notice detail screen with the response data passed as a Serializable extra
        // under the key NoticeListEntity.
        @Override
        public void onSucceed(int what, Response<NoticeEntity> response) {
            Intent intent = new Intent(MainWebViewActivity.this, MessageDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("NoticeListEntity", response.get().getData());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onFailed(int what, Response<NoticeEntity> response) {
            LogUtils.w(" -- onFailed: " + response.getException().getMessage());
        }
    };
    /**
     * Time of the last accepted course detail response. It starts at 0, so the first response
     * always passes the 3000 ms check.
     */
    private long clickThreadTimeMillis = 0;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            // Responses arriving within 3000 ms of the last accepted one are dropped. For example,
            // one accepted at t=10000 means a reply at t=12500 is ignored and one at t=13000 is
            // handled.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();
                if (courseDetailEntity != null) {
                    // islive 0 routes by file type and islive 1 branches on live_type. Any other
                    // value leads to no screen.
                    String islive = courseDetailEntity.getData().getIslive();
                    if ("0".equals(islive)) {//非直播课
                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);
                    } else if ("1".equals(islive)) {//直播课
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        // For live types other than 5, the survey check runs before the live
                        // course screen is opened.
                        if (courseDetailEntity.getData().getLive_type().equals("5")) { //在线教室
                            String studentName = (String) SharePreUtil.getData(MainWebViewActivity.this, "realname", "");
                            String studentNum = (String) SharePreUtil.getData(MainWebViewActivity.this, "useruid", "");
                            LogUtils.w("useruid" + studentNum);

                        } else {
                            //判断是否有问卷调查
                            getSurveyData();
                        }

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
     * Enqueues the survey check on the shared OkHttp client. postSurveyCallback receives the
     * answer on an OkHttp worker thread, not the main thread.
     */
    private void getSurveyData() {
        okhttp3.Request requestPost = getSurveyRequest();
        AppManager.getOkhttp().newCall(requestPost).enqueue(new
                MainWebViewActivity.postSurveyCallback());
    }

    /**
     * Needs courseDetailEntity with liveinfo set. The same device headers as setHeaders are sent,
     * with screen size taken from the application instance. The form carries cwid, folderid and
     * classover.
     */
    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());
        CourseDetailEntity.DataBean.LiveinfoBean liveInfo = courseDetailEntity.getData().getLiveinfo();
        //开课时间
        long startTimeLong = TimeUtil.getSpritStringToDate(liveInfo.getStarttime());
        // systime is the server's time for this course and is compared with the end time. If
        // systime is earlier, classover is 0; if it equals or passes the end time, classover is 1.
        long system = TimeUtil.getSpritStringToDate(liveInfo.getSystime());
        //该直播课下课时间
        long endTimeLong = TimeUtil.getSpritStringToDate(liveInfo.getEndtime());
        //是否已下课
        String classover = "";
        //直播课未结束
        if (system < endTimeLong) {
            classover = "0";
        }   //直播课已经结束
        else {
            classover = "1";
        }
        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classover)
                .build();
        return new okhttp3.Request.Builder()
                .url("https://api.app.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(MainWebViewActivity.this, AppConstance.JWT, ""))
                .addHeader("version", "" + SystemUtil.getOsVersion())
                .addHeader("os", "" + SystemUtil.getOsVersion())
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", "" + SystemUtil.getSystemversion())
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", "" + SystemUtil.getOsVersion())//客户端版本号
                .addHeader("vendor", "" + SystemUtil.getVendor())
                .addHeader("screen", "" + SystemUtil.getScrrenSize(EbhApplication.getInstance()))
                .post(requestBodyPost)
                .build();
    }

    /**
     * Handles the survey check reply, choosing between the survey screen and the live course
     * screen.
     */
    private class postSurveyCallback implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // onFailure runs on an OkHttp worker thread, so the Toast is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainWebViewActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // The body can be read only once, so it is kept as a string for both the JSON check
            // and the Gson parse.
            String responseBody = response.body().string();    //在子线程调用获取返回值responseBody
            // {"status":1,"data":{"status":0}}
            LogUtils.w("*** responseBody: " + responseBody);

            // Defaults to 0, which means no survey. If the body cannot be parsed or lacks
            // data.status, the flow falls through to the live screen with surveystatus false.
            int status = 0;
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONObject data = jsonObject.getJSONObject("data");

                status = data.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //status  1 是有调查问卷 0是没有调查问卷
            if (status != 0) {
                // Only when a survey exists is the whole body parsed again with Gson. mustdisplay
                // 1 opens the survey screen with its URL and the course detail; any other value
                // opens the live screen with surveystatus true.
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);
                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {
                    Intent intent = new Intent(MainWebViewActivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);
                } else {
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
                }
            } else {
                //跳转到原来直播课界面
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }

        }
    }

    /**
     * File types routed to non-video screens. The empty string is included so a course with
     * nothing uploaded counts as non-video.
     */
    private List<String> typeLists = new ArrayList<String>();

    // 非视频课的文件类型
    private void initCourseDocType() {
        // Called once from onCreate. Calling it again would add duplicates, which contains
        // ignores.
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
        typeLists.add("wps");
    }

    /**
     * 把非直播课分别跳转到各自的界面
     *
     * @param type
     */
    private void handCourseType(String type) {
        // Routes by type. mp3 goes to the audio screen and an empty type to the no-content screen.
        // Other listed types go to the office file screen. Any unlisted type, such as mp4, or a
        // null type, goes to the video screen.
        String cwid = courseDetailEntity.getData().getCwid();
        String courseName = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {//音频课
                Intent intent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", courseName);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else {
                if (TextUtils.isEmpty(type)) {//没有上传内容
                    Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);
                    intent.putExtra("cwid", cwid);
                    intent.putExtra("key", key);
                    intent.putExtra("notice", notice);
                    intent.putExtra("folderid", folderid);
                    intent.putExtra("courseName", courseName);
                    startActivity(intent);
                } else {//上传的是offices文件
                    Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);
                    intent.putExtra("cwid", cwid);
                    intent.putExtra("key", key);
                    intent.putExtra("notice", notice);
                    intent.putExtra("folderid", folderid);
                    intent.putExtra("courseName", courseName);
                    startActivity(intent);
                }
            }
        } else {//除了音频课和文件类课程，剩下的都是视频课
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", courseName);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is 0 when the thumb is null or empty, and 1 otherwise.
            if (TextUtils.isEmpty(thumb)) {//m3u8  1   不是 0
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * @param bolStatus 判断有无调查问卷
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        // surveystatus is true when a survey exists but mustdisplay is not 1, and false when the
        // check found no survey.
        Intent intent = new Intent(this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("surveystatus", bolStatus);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }

    /**
     * The back key follows the same rule as the back button and is always consumed. Every other
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else
                    finish();

                returnValue = true;
                break;
            }
            default: {
                returnValue = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return returnValue;
    }
}
