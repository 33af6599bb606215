/*
 * Shows a module page in a WebView and sends a chosen course to the matching player or detail
 * screen. onCreate reads the page address and title from the launching intent, then loads the page
 * through a redirect endpoint with device and token headers. The WebViewClient switches between a
 * loading GIF, the page and an error image. toPlayVideoActivityOrLiveActivity fetches course
 * details, and the listener stores the result in courseDetailEntity, which handCourseType, the
 * survey request and its callback all read later. Live courses first query the survey service over
 * OkHttp and then open either the survey screen or the live screen.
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

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.CourseDetailEntity;
import com.welberia.ebanhui_android.entity.CourseSurveyEntity;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyListWebViewActivity extends BaseActivity {


    /**
     * These fields stay package-visible because the injector in the same package assigns them
     * directly, which a private field would not allow.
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
     * Page address taken from the moduleUrl extra; only initWeb reads it.
     */
    private String moduleUrl;



    /**
     * Returns the layout id to BaseActivity; every id bound above must exist in that layout or the
     * injector's required lookups fail.
     */
    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must already be injected when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent, neither the title is set nor the page loaded.
        if(null != intent) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();
        }

        // typeLists must be filled before any course detail response reaches handCourseType.
        initCourseDocType();
        // studentRid and key come from saved preferences and are empty when absent; they are
        // forwarded as the crid and key extras to the screens launched later.
        studentRid = (String) SharePreUtil.getData(SurveyListWebViewActivity.this,"studentRid","");
        key = (String) SharePreUtil.getData(SurveyListWebViewActivity.this, AppConstance.KEY,"");
        initListener();

        // The status bar is recolored only on phones running Lollipop or newer.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this,
                    getResources().getColor(R.color.textColor_269));
        }

    }

    private void initListener() {
        // The on-screen back arrow behaves like onKeyDown: it steps back through the WebView
        // history first and closes the activity only when no earlier page remains.
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(web_modular_webview.canGoBack())
                {
                    web_modular_webview.goBack();
                }else{
                    finish();
                }
            }
        });
    }


    private void initWeb() {
        // notop=1 is appended to moduleUrl and the whole result is percent-encoded by Uri.encode,
        // so it travels as the single url parameter of the redirect endpoint; for example x/y
        // becomes x%2Fy%3Fnotop%3D1.
        final String url = "https://api.example-academy.example/Redirect/go?url="+Uri.encode(moduleUrl+"?notop=1");
        LogUtils.w(" --url: "+url);
        WebSettings webSettings = web_modular_webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        web_modular_webview.setHorizontalScrollBarEnabled(false);//水平不显示小戳
        web_modular_webview.setVerticalScrollBarEnabled(false); //垂直不显示小戳
        // Scripts must stay enabled because onPageFinished removes page elements through
        // javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDisplayZoomControls(false);
        // The headers go only with this first load; pages reached later by navigating inside the
        // WebView are requested without them.
        final Map<String, String> extraHeaders = setHeaders();

        // Runs before loadUrl so that whatever it sets up for this url is in place when the first
        // request goes out.
        CookUtil.setCookieHeader(SurveyListWebViewActivity.this, url);

        web_modular_webview.loadUrl(url, extraHeaders);
        web_modular_webview.setWebViewClient(webClient);
    }

    @SuppressWarnings("NewApi")
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(SurveyListWebViewActivity.this, AppConstance.JWT, "");
        final Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(SurveyListWebViewActivity.this));
        return extraHeaders;
    }

    /**
     * Drives a three-state display: the loading GIF while a page loads, the page once it finishes,
     * or the no-data image after an error. isError carries the error state across to the delayed
     * step in onPageFinished.
     */
    private WebViewClient webClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            // Reset on each load so that an error on an earlier page does not keep a later
            // successful page hidden.
            isError = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each call asks the page to remove one element by id. Each runs as a separate load,
            // so an element missing from the page does not stop the other removals.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            super.onPageFinished(view, url);
            // The page becomes visible only 200 ms after finishing. isError is read when the
            // runnable runs, so an error reported before then keeps the page hidden.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_waiting_live.setVisibility(View.GONE);
                    if(!isError)
                    web_modular_webview.setVisibility(View.VISIBLE);
                }
            },200);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.w(" --url: " + url);
            // Returning the default result lets the WebView load every link itself; this override
            // only logs the address.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // stopLoading together with isError stops the delayed step in onPageFinished from
            // revealing the failed page.
            view.stopLoading();
            isError = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);

            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    private boolean isError;
    /**
     * Entry point for opening a course: posts cwid to the course detail endpoint and hands the
     * parsed CourseDetailEntity to courseDetailHttpListener.
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        Request<CourseDetailEntity> request = new JavaBeanRequest<CourseDetailEntity>("https://api.example-academy.example/Course/detail"
                , CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    /**
     * Time of the last accepted detail response; it starts at 0 so the first response always
     * passes the 3-second check.
     */
    private long clickThreadTimeMillis = 0;

    /**
     * Latest accepted course detail, shared by handCourseType, getSurveyRequest and
     * postSurveyCallback, which all expect it to be set.
     */
    private CourseDetailEntity courseDetailEntity;

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {

        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {

            // Drops a response that arrives less than 3000 ms after the last accepted one. If one
            // is accepted at 10000 ms, a second at 11500 ms gives 1500 and returns without
            // navigating, while one at 13000 ms gives 3000 and passes.
            if ((System.currentTimeMillis() - clickThreadTimeMillis) >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
            } else {
                //重复点击
                return;
            }
            courseDetailEntity = response.get();
            if (courseDetailEntity != null) {
                String islive = courseDetailEntity.getData().getIslive();
                // islive 0 routes by content type and 1 by live type; any other value opens
                // nothing.
                if ("0".equals(islive)) {
                    //点播
                    String type = courseDetailEntity.getData().getType();
                    handCourseType(type);
                } else if ("1".equals(islive)) {
                    //直播
                    LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                    // Live type 5 only reads realname and useruid and logs the id, so no screen is
                    // opened for it here.
                    if (courseDetailEntity.getData().getLive_type().equals("5")) {   //小直播

                        String realname = (String) SharePreUtil.getData(SurveyListWebViewActivity.this, "realname", "");
                        String useruid = (String) SharePreUtil.getData(SurveyListWebViewActivity.this, "useruid", "");
                        LogUtils.w("useruid" + useruid);
                    } else {
                        //直播调查问卷
                        getSurveyData();
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            // Only logs the failure; the user sees no message.
            LogUtils.w("    ---onFailed: " + response.getException().getMessage());
        }
    };

    private String studentRid;
    private String key;


    /**
     * Builds a new client with 10 s connect and read timeouts for each call and enqueues the
     * request asynchronously, so postSurveyCallback runs off the main thread.
     */
    private void getSurveyData() {
        okhttp3.Request mPostSurveyRequest = getSurveyRequest();
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        mOkHttpClient.newCall(mPostSurveyRequest).enqueue(new postSurveyCallback());
    }

    private okhttp3.Request getSurveyRequest() {
        // Requires courseDetailEntity, including its liveinfo, to be set by an accepted detail
        // response.
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());
        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
        long systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
        long endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());
        String classoverValue = "";
        // classover is 0 while the server time is before the end time and 1 otherwise; systime
        // 1000 with endtime 2000 gives 0, and equal values give 1.
        if(systime < endtime)
        {
            //直播中
            classoverValue = "0" ;
        }else
        {
            //直播完成
            classoverValue = "1" ;
        }
        RequestBody mRequestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classoverValue)
                .build();
        // Carries the same header set as setHeaders, except that screen is measured with the
        // application context instead of the activity.
        return new okhttp3.Request.Builder()
                .url("https://api.example-academy.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(SurveyListWebViewActivity.this, AppConstance.JWT, ""))
                .addHeader("version", "" + SystemUtil.getOsVersion())
                .addHeader("os", "" + SystemUtil.getOsVersion())
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", "" + SystemUtil.getSystemversion())
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", "" + SystemUtil.getOsVersion())
                .addHeader("vendor", "" + SystemUtil.getVendor())
                .addHeader("screen", "" + SystemUtil.getScrrenSize(EbhApplication.getInstance()))
                .post(mRequestBodyPost)
                .build();
    }

    private class postSurveyCallback implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // Toasts need the main thread, so the failure message is posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SurveyListWebViewActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });

        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // body().string() consumes the whole body in one read; it cannot be read again
            // afterwards.
            String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);

            // status stays 0 when the body lacks data.status or is not JSON, and that case goes to
            // the live course with surveystatus false.
            int status = 0;
            try {
                status = new JSONObject(responseBody).getJSONObject("data").getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (status != 0) {
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);
                // mustdisplay 1 opens the survey page instead of the live course; any other value
                // goes straight to the live course with surveystatus true.
                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {
                    Intent intent = new Intent(SurveyListWebViewActivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);
                } else {
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
                }

            } else {
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }
        }
    }

    /**
     * File types treated as document or audio courses. The empty string is included so that an
     * empty type counts as no-content rather than video.
     */
    private List<String> typeLists = new ArrayList<>();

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
        typeLists.add("wps");

    }

    /**
     * Chooses the non-live screen from the type: mp3 opens the audio screen, the empty string the
     * no-content screen, other listed types the document screen, and anything unlisted, null
     * included, the video screen. For example pdf is listed but is neither mp3 nor empty, so it
     * opens NotLiveCourseDetailOfficesActivity.
     */
    private void handCourseType(String type) {

        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) //常规课程
        {

            if ("mp3".equals(type)) {
                //音频
                Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {
                //无内容
                Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SurveyListWebViewActivity.this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }


        } else { //视频课程
            Intent intent = new Intent(SurveyListWebViewActivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);


            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is 1 when the course has a non-empty thumb and 0 otherwise.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }

            startActivity(intent);
        }

    }

    /**
     * surveystatus is true when the survey service reported a non-zero status without requiring
     * display, and false when the status was 0.
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        //跳转到直播上
        Intent intent = new Intent(SurveyListWebViewActivity.this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("key", key);
        intent.putExtra("surveystatus", bolStatus);
        intent.putExtra("crid", studentRid);
        startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key: steps back in the WebView history when possible, otherwise
        // closes; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(web_modular_webview.canGoBack())
            {
                web_modular_webview.goBack();
            }else{
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
