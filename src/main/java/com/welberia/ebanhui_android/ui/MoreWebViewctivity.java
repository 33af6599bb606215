/*
 * Shows a web module inside an X5 WebView and turns certain links into native screens. onCreate
 * reads the module address and title from the intent and loads the address through a redirect
 * service with cookie headers. The WebViewClient then records ordinary page addresses on a stack,
 * closes the screen on some links, hands weixin links to the system, and turns ebh links into a
 * course detail request. That response picks a recorded-course screen by file type; for live
 * courses it first asks the survey service, then opens either the survey or the live screen. The
 * back button and back key walk the recorded stack before closing.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 次级页面的跳转
 */
public class MoreWebViewctivity extends BaseActivity implements View.OnClickListener{

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;

    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;

    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    @InjectView(R.id.iv_work_more)
    ImageView iv_work_more;

    @InjectView(R.id.iv_asknew_more)
    ImageView iv_asknew_more;

    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;

    private String moduleUrl;//接收传递过来的界面
    /**
     * Set true when a page starts and false on a load error; onPageFinished reveals the WebView
     * only while it is still true, so a failed page leaves the empty-data image showing.
     */
    private boolean loadSuccess;
    private long startTimeMillis = 0;
    /**
     * Wall-clock time of the last course detail response acted on; it starts at 0, so the first
     * response always passes the three-second check in onSucceed.
     */
    private long clickThreadTimeMillis;
    /**
     * Read from shared preferences in onCreate, with an empty string when absent, and passed on as
     * the crid extra to the course screens.
     */
    private String studentRid;
    private String key;
    /**
     * Last course detail response, kept so the survey request and its callback can still read
     * cwid, folderid, live times and title after onSucceed returns.
     */
    private CourseDetailEntity courseDetailEntity;
    /**
     * Set when a weixin link is handed to the system; onResume consumes it to restart the module
     * from its first page.
     */
    private boolean wexinPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The injected views are used straight after super.onCreate, so the layout from
        // getLayOutId must already be inflated and bound by then.
        Intent intent = getIntent();
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            jumpToWebView(moduleUrl);
        }

        iv_page_back.setOnClickListener(this);
        iv_work_more.setOnClickListener(this);
        iv_asknew_more.setOnClickListener(this);

        // The status bar tint is applied only on phones running Lollipop or later; tablets keep
        // the default colour.
        if (!Utils.isPad(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
            }
        }

        studentRid = (String) SharePreUtil.getData(MoreWebViewctivity.this, "studentRid", "");
        key = (String) SharePreUtil.getData(MoreWebViewctivity.this, AppConstance.KEY, "");

        // handCourseType depends on typeLists, which is filled once here, before any course detail
        // response can arrive.
        initCourseDocType();
    }

    /**
     * 当前界面的布局
     */
    @Override
    public int getLayOutId() {
        return R.layout.activity_modular_web_viewctivity;
    }

    /**
     * 通过跳转地址加载传入的页面
     * @param modularUrl
     */
    private void jumpToWebView(String modularUrl) {
        // The module address is percent-encoded and passed as the url parameter of the redirect
        // service, so an address such as a b?c=1 becomes a+b%3Fc%3D1 and its own query reaches the
        // service as one value.
        String url=null;
        try {
            url = "https://api.service.example/Redirect/go?url="+ URLEncoder.encode(modularUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: "+url);
        WebSettings settings = web_modular_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(true);

        // Cookies for the redirect address are set before loadUrl, so the very first request
        // already carries them.
        CookX5Util.setCookieHeader(MoreWebViewctivity.this, url);
        web_modular_webview.loadUrl(url , CookX5Util.setHeaders(MoreWebViewctivity.this));
        web_modular_webview.setWebViewClient(webClient);//在下个界面的操作会在本界面跳转，这下个界面按下返回键时会返回到上一个界面
    }

    private void initWebViewSettings() {
        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        webSetting.setCacheMode( WebSettings.LOAD_NO_CACHE);

        webSetting.setDisplayZoomControls(false);//zoom的控制按钮
    }

    //为了webView的跳转问题解决
    private final Stack<String> mUrls = new Stack<String>();//当前显示url的一个堆栈关系

    /**
     * 判断界面的跳转问题以及wenView的相关信息问题
     */
    private WebViewClient webClient = new WebViewClient() {
        // Returning true stops the WebView from loading the link itself; the four special branches
        // fall through to return true, while ordinary links are recorded and handed to super.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            LogUtils.d(" --url: " + url);

            // weixin links go to whichever app handles the scheme through ACTION_VIEW; the flag is
            // set before startActivity, so it stays true even if the launch fails, and onResume
            // will still reload the module.
            if (url.startsWith("weixin")) {//自定义规则
                try{
                    wexinPay = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(MoreWebViewctivity.this, "跳转到微信失败", Toast.LENGTH_LONG).show();
                }
            } else if (url.contains("folder.html?type=0")) {
                finish();
            } else if (url.contains("ibuy/success")) {
                Toast.makeText(MoreWebViewctivity.this, "添加课程成功", Toast.LENGTH_LONG).show();
                finish();//直接关闭当前页面
            } else if (url.startsWith("ebh")) {
                Uri uri = Uri.parse(url);
                String cwid = uri.getQueryParameter("cwid");
                toPlayVideoActivityOrLiveActivity(cwid);
                LogUtils.i("  -- cwid: " + cwid);
            } else if(!(url.contains("Redirect") || url.contains("alipay"))){
                recordUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
            return true;//需要返回true
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Every page start hides the WebView and the error image, shows the loading animation,
            // and resets loadSuccess so an error on an earlier page does not block this one.
            super.onPageStarted(webView, url, favicon);

            LogUtils.w("    ------onPageStarted---- ");
            loadSuccess = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);

            if (url.contains("myroom/folder.html")){
                startTimeMillis = SystemClock.currentThreadTimeMillis();
            }
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // If onReceivedError ran for this load, loadSuccess is false and the error image set
            // there stays visible.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }

            LogUtils.d(" -- onPageFinished --");
            // After each page finishes, four scripts each remove one element by id; each runs as
            // its own javascript: load, so a missing element makes only that one script fail.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // Stops the load and clears loadSuccess before onPageFinished runs, so the finish
            // handler leaves the empty-data image in place.
            super.onReceivedError(webView, errorCode, description, failingUrl);
            webView.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the back image is handled here; clicks on iv_work_more and iv_asknew_more, which
        // are also given this listener, match no case and have no effect.
        switch(v.getId()){
            case R.id.iv_page_back: back2lastPage(); break;
        }
    }

    /**
     * 回退到上个网页，没有上个网页时关闭当前界面
     */
    private void back2lastPage() {
        // popLastPageUrl removes the current page and returns the one beneath it, e.g. stack [A,
        // B, C] pops C and loads B, leaving [A, B]; with only [A] or an empty stack it returns
        // null and the activity finishes.
        String lastPageUrl = popLastPageUrl();

        LogUtils.w(" --lastPageUrl: " + lastPageUrl);
        if (!TextUtils.isEmpty(lastPageUrl)) {
            // After the pop, getLastPageUrl returns that same top entry, so B is loaded with the
            // headers from CookX5Util.
            web_modular_webview.loadUrl(getLastPageUrl(), CookX5Util.setHeaders(MoreWebViewctivity.this));
        } else {
            finish();
        }
    }

    //手机返回键回退网页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back behaviour never runs; it takes
        // the same history walk as the on-screen back button.
        boolean onKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back2lastPage();
            onKeyDown = true;
        } else {
            onKeyDown = super.onKeyDown(keyCode, event);
        }

        return onKeyDown;
    }

    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);
        // Asks for course details of this courseware id, with the stored JWT in the authorization
        // header; the result arrives in courseDetailHttpListener.
        Request<CourseDetailEntity> request = new JavaBeanRequest<CourseDetailEntity>("https://api.service.example/Course/detail", CourseDetailEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(MoreWebViewctivity.this, AppConstance.JWT, ""));
        request.add("cwid", cwid);
        request(0, request, courseDetailHttpListener, true, false);
    }

    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {
            //做页面的处理
            long currentThreadTimeMillis = System.currentTimeMillis();

            // A response within 3000 ms of the last accepted one is dropped, e.g. with one
            // accepted at 10000, a response at 12000 is ignored and one at 13500 is handled, so
            // two quick taps on ebh links open one screen.
            if (currentThreadTimeMillis - clickThreadTimeMillis < 3000) {
                return ;
            }
            // The timestamp is updated only for responses that pass the check, so ignored ones do
            // not extend the window.
            clickThreadTimeMillis = System.currentTimeMillis();
            courseDetailEntity = response.get();
            if (courseDetailEntity != null) {
                // islive "0" goes to handCourseType by file type and "1" follows the live path;
                // any other value opens nothing.
                String islive = courseDetailEntity.getData().getIslive();
                if ("0".equals(islive)) {
                    String type = courseDetailEntity.getData().getType();
                    handCourseType(type);
                } else if ("1".equals(islive)) {
                    LogUtils.w(" --Live_type: "+ courseDetailEntity.getData().getLive_type());
                    if (courseDetailEntity.getData().getLive_type().equals("5")) {
                        String realname = (String) SharePreUtil.getData(MoreWebViewctivity.this, "realname", "");
                        String useruid = (String) SharePreUtil.getData(MoreWebViewctivity.this, "useruid", "");
                        LogUtils.w("useruid" + useruid);
                    } else {//其他直播类型先查询问卷调查
                        getSurveyData();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<CourseDetailEntity> response) {
            // Failures are only logged; the user sees nothing.
            LogUtils.w("    ---onFailed: "+response.getException().getMessage());
        }
    };

    /**
     * The call is enqueued, so postSurveyCallback runs on an OkHttp worker thread, not the UI
     * thread.
     */
    private void getSurveyData() {
        okhttp3.Request requestPost = getSurveyRequest();
        AppManager.getOkhttp().newCall(requestPost).enqueue(new postSurveyCallback());
    }

    /**
     * 获取课程问卷的Post请求
     */
    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid() + "");
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid()+ "");

        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        // Start, server time and end time are all parsed by the same TimeUtil helper, and the
        // server's systime is used as now, so the device clock does not affect classover.
        long coursestarttimeMillis = TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
        long currentTimeMillis = TimeUtil.getSpritStringToDate(liveinfo.getSystime());

        long courseendTimeMillis = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());//课程结束时间

        String classoverValue;// "0"：直播未结束，"1"：直播已结束 (调查问卷会用到)
        // Example: systime 10:00 with endtime 11:00 gives "0"; equal times, or any later systime,
        // give "1".
        if (currentTimeMillis < courseendTimeMillis) {
            classoverValue = "0";
        } else {
            classoverValue = "1";
        }

        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classoverValue)
                .build();
        // The JWT goes in authorization as in the detail request, along with device details from
        // SystemUtil; version, os and broversion all carry the same getOsVersion value.
        return new okhttp3.Request.Builder()
                .url("https://api.service.example/Course/getSurvey")
                .addHeader("authorization", (String) SharePreUtil.getData(MoreWebViewctivity.this, AppConstance.JWT, ""))
                .addHeader("version", SystemUtil.getOsVersion() + "")
                .addHeader("os", SystemUtil.getOsVersion() + "")
                .addHeader("ostype", SystemUtil.OSTYPE)
                .addHeader("system", "android")
                .addHeader("systemversion", SystemUtil.getSystemversion() + "")
                .addHeader("browser", SystemUtil.OSTYPE)
                .addHeader("broversion", SystemUtil.getOsVersion() + "")
                .addHeader("vendor", SystemUtil.getVendor() + "")
                .addHeader("screen", SystemUtil.getScrrenSize(EbhApplication.getInstance()) + "")
                .post(requestBodyPost)
                .build();
    }

    /**
     * onFailure posts its toast through runOnUiThread because the callback runs off the main
     * thread and Toast needs it.
     */
    private class postSurveyCallback implements okhttp3.Callback {
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MoreWebViewctivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // body().string() reads the whole body once; the text is then parsed twice, first for
            // data.status, then by Gson into CourseSurveyEntity.
            String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);

            JSONObject jsonObject = null;
            // status stays 0 when the reply is not JSON or has no data.status, which sends the
            // user straight to the live screen with surveystatus false.
            int status = 0;
            try {
                jsonObject = new JSONObject(responseBody);
                JSONObject data = jsonObject.getJSONObject("data");
                status = data.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (status != 0) {
                Gson gson = new Gson();
                CourseSurveyEntity courseSurveyEntity = gson.fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);

                int mustdisplay = courseSurveyEntity.getData().getData().getMustdisplay();//是否是强制弹出的

                // mustdisplay 1 opens the survey page with its url and the full course detail; any
                // other value skips it and opens the live screen with surveystatus true.
                if (mustdisplay == 1) {
                    Intent intent = new Intent(MoreWebViewctivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);

                } else {
                    toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(),courseDetailEntity.getData().getTitle(),true);
                }
            } else {
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(),false);
            }
        }
    }

    /**
     * File types that handCourseType treats as documents; the empty entry lets an empty type reach
     * the no-content branch, while any type not listed, including null, opens the video screen.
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
     * surveystatus tells the live screen whether the survey service reported a non-zero status;
     * key and crid come from the values read in onCreate.
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        Intent intent = new Intent(MoreWebViewctivity.this, CourseDetailLiveActivity.class);
        intent.putExtra("cwid", cwid);
        intent.putExtra("folderid", folderid);
        intent.putExtra("notice", notice);
        intent.putExtra("courseName", courseName);
        intent.putExtra("surveystatus", bolStatus);
        intent.putExtra("key", key);
        intent.putExtra("crid", studentRid);

        startActivity(intent);
    }

    /**
     * Reads the shared fields from courseDetailEntity, so it must run only after onSucceed has
     * stored the response.
     */
    private void handCourseType(String type) {
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (!typeLists.contains(type)) {//typeLists不包含type
            Intent intent = new Intent(MoreWebViewctivity.this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);

            // ism3u8 is "1" when the thumb field is non-empty and "0" when it is null or empty.
            String m3u8 = courseDetailEntity.getData().getThumb();
            if (TextUtils.isEmpty(m3u8)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        } else {
            // Listed types split three ways: mp3 to the audio screen, an empty type to the
            // no-content screen, and every other listed type, such as pdf or docx, to the document
            // screen.
            if ("mp3".equals(type)) {
                Intent intent = new Intent(MoreWebViewctivity.this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {
                Intent intent = new Intent(MoreWebViewctivity.this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else {
                Intent intent = new Intent(MoreWebViewctivity.this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }
        }
    }

    //记录访问过的地址，不重复记录栈顶地址
    private void recordUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(getLastPageUrl())) {
            mUrls.push(url);
        }
    }

    //获取栈顶的地址
    private synchronized String getLastPageUrl() {
        // Returns null on an empty stack instead of letting peek throw EmptyStackException.
        return mUrls.size() > 0 ? mUrls.peek() : null;
    }

    //弹出当前地址并返回上个网页的地址
    public String popLastPageUrl() {
        // Expects the current page on top: it discards that entry and peeks the next one without
        // removing it, so the returned page stays recorded as the new current page.
        final String url;
        if (mUrls.size() < 1) {
            url = null;
        } else {
            mUrls.pop();
            if (mUrls.size() > 0) {
                url = mUrls.peek();
            } else {
                url = null;
            }
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from a weixin handoff clears the history and reloads the module from its
        // start, so going back cannot reach pages from before the payment.
        if (wexinPay) {
            wexinPay = false;
            mUrls.clear();
            jumpToWebView(moduleUrl);
        }

        LogUtils.e("  -- onResume -- " );
    }
}
