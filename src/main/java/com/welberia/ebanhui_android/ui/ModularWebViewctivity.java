/*
 * Shows one web module in a WebView, opened with a moduleUrl and title from the launching Intent,
 * and keeps its own back stack of visited page URLs in mUrls so that the back key and the
 * title-bar arrow step back through pages before the activity closes. The WebViewClient inspects
 * each navigation: some URLs open native screens or a relogin dialog, some are pushed onto mUrls,
 * and the isDoexam and isDoneexam flags follow the exam flow to reset that stack. Course links
 * starting with ebh start a course-detail request, and its listener opens a player screen or, for
 * live courses, fetches a survey first. The two More popups load filter pages into the same
 * WebView.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.DpAndPxUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.PushFileX5ChromeClient;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.TimeUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.welberia.ebanhui_android.wedigt.PopWinAsknewShare;
import com.welberia.ebanhui_android.wedigt.PopWinHomeworkShare;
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
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：某些模块的WebViewctivity，如我的问答、我的作业等
 */
public class ModularWebViewctivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;

    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;

    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;

    @InjectView(R.id.iv_work_more)
    ImageView iv_work_more;

    @InjectView(R.id.iv_asknew_more)
    ImageView iv_asknew_more;

    /**
     * Loading animation, visible from onPageStarted until onPageFinished or onReceivedError.
     */
    @InjectView(R.id.iv_waiting_live)
    GifView iv_waiting_live;

    /**
     * Target page of the module, taken from the Intent extra moduleUrl; it is wrapped in the
     * redirect endpoint on the first load and again after a finished exam, and onActivityResult
     * reloads only when it is non-empty.
     */
    private String moduleUrl;

    /**
     * Each popup is created on the first tap of its More icon and reused after that;
     * OnClickLintener dismisses both after an item is chosen.
     */
    private PopWinHomeworkShare popWinHomeworkShare;
    private PopWinAsknewShare popWinAsknewShare;

    /**
     * Course types that handCourseType sends to the non-video screens; initCourseDocType fills it
     * on each accepted course-detail response, before handCourseType reads it.
     */
    private List<String> typeLists = new ArrayList<>();

    /**
     * Read from shared preferences in onCreate with an empty default, and passed as crid to the
     * survey, live and video screens.
     */
    private String studentRid;
    private boolean isError = false;
    /**
     * Set when a URL containing doneexam is followed; back2lastPage then clears mUrls and reloads
     * the module root instead of stepping back one page.
     */
    private boolean isDoneexam = false;//判断是否完成了试卷
    /**
     * Set when a URL containing doexam is followed; the next navigation to a URL ending in
     * examnew.html clears mUrls, and back2lastPage resets it on every call.
     */
    private boolean isDoexam = false;//判断是否是答试卷界面

    /**
     * Value stored under AppConstance.KEY, forwarded as the key extra to the live and non-live
     * course screens.
     */
    private String key;


    /**
     * Created in jumpToWebView; onActivityResult passes file-chooser results to it, so
     * jumpToWebView must have run before such a result arrives.
     */
    private PushFileX5ChromeClient chromeClient;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only successful payment or question-detail results reload the page currently shown, not
        // the module root.
        if (resultCode == RESULT_OK) {
            //付款成功
            if (requestCode == CONSTAT_UPDATE_FORM_PAYMENT) {
                if (!TextUtils.isEmpty(moduleUrl)) {
                    web_modular_webview.reload();
                }
            } else if (requestCode == UPDATE_ASK_MESSAGE) {//详情页的回答后、删除
                //刷新 问答
                if (!TextUtils.isEmpty(moduleUrl)) {
                    web_modular_webview.reload();
                }
            }
        }
        LogUtils.w("    ---onActivityResult ");
        // File-chooser results are passed on whatever the resultCode, so the chrome client also
        // receives cancelled picks; the two request codes select the older upload callback or the
        // Android 5 one.
        if (requestCode == PushFileX5ChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(intent, resultCode);
        } else if (requestCode == PushFileX5ChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
        LogUtils.w("    ---onActivityResult ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before shouldOverrideUrlLoading can call showReloginDialog.
        dialogUtil = DialogUtil.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));

            // Loading starts here, before studentRid and key are read below; those two are only
            // needed later, by course navigation.
            jumpToWebView(moduleUrl);

            //添加作业的分类筛选入口
            if (moduleUrl.contains("examnew")) {
                // Homework modules (URL containing examnew) show the homework filter icon, and
                // only otherwise are question modules (asknew) checked, so at most one of the two
                // icons is made visible here.
                iv_work_more.setVisibility(View.VISIBLE);
            } else {
                if (moduleUrl.contains("asknew")) {
                    iv_asknew_more.setVisibility(View.VISIBLE);
                }
            }
        }

        studentRid = (String) SharePreUtil.getData(this, "studentRid", "");

        key = (String) SharePreUtil.getData(this, AppConstance.KEY, "");

        // Both More icons get the listener even when hidden; onClick tells them apart by view id.
        iv_page_back.setOnClickListener(this);
        iv_work_more.setOnClickListener(this);
        iv_asknew_more.setOnClickListener(this);

        //状态栏颜色适配
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Applied only on phones running API 21 or later; tablets keep the default status bar
            // colour.
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public int getLayOutId() {
        // Layout that must contain every id used by the @InjectView fields.
        return R.layout.activity_modular_web_viewctivity;
    }

    //跳转到Webview页面
    private void jumpToWebView(String moduleUrl) {
        // The module URL is percent-encoded as UTF-8 into the url parameter of the redirect
        // endpoint; for example a target ending in asknew.html?type=0 is sent as
        // asknew.html%3Ftype%3D0, so its own query stays inside that one parameter.
        String url = null;
        try {
            url = "https://api.eduportal.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w("url: " + url);

        // Settings are applied before loadUrl so the first page already runs with JavaScript,
        // script-opened windows and file access.
        WebSettings settings = web_modular_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDisplayZoomControls(true);


        // Cookies are stored for the redirect URL before loadUrl so the first request can send
        // them; setHeaders supplies the extra headers for the load itself.
        CookX5Util.setCookieHeader(this, url);


        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(this));
        web_modular_webview.setWebViewClient(webClient);

        // Each call replaces the chrome client in the field, and onActivityResult uses whichever
        // is current.
        chromeClient = new PushFileX5ChromeClient(ModularWebViewctivity.this);
        web_modular_webview.setWebChromeClient(chromeClient);
    }

    //扩展WebView设置
    private void initWebViewSettings() {
        // Fuller set than jumpToWebView applies: it adds zoom support, built-in zoom, wide
        // viewport and multiple windows, and hides the on-screen zoom buttons.
        WebSettings webSetting = web_modular_webview.getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDisplayZoomControls(false);
    }

    /**
     * A course-detail response arriving within 3000 ms of the last handled one is ignored; the
     * field starts at 0, so the first response always passes.
     */
    private long clickThreadTimeMillis;//上次处理课程详情结果的时间，用于防止重复跳转

    @Override
    public void onClick(View v) {
        // Only the back arrow and the two More icons come here; items inside the popups are
        // handled by OnClickLintener.
        switch (v.getId()) {
            case R.id.iv_page_back://返回

                back2lastPage();
                break;

            case R.id.iv_work_more://作业的更多

                // Built once with sizes of 84 dp and 188 dp converted to pixels; when its content
                // view loses focus the popup is dismissed.
                if (popWinHomeworkShare == null) {
                    ModularWebViewctivity.OnClickLintener popClickListener = new ModularWebViewctivity.OnClickLintener();
                    popWinHomeworkShare = new PopWinHomeworkShare(this, popClickListener, DpAndPxUtil.dip2px(this, 84), DpAndPxUtil.dip2px(this, 188));
                    popWinHomeworkShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                popWinHomeworkShare.dismiss();
                            }
                        }
                    });
                }
                // Focus is enabled before showing so the content view can gain and then lose
                // focus, which triggers the dismiss listener.
                popWinHomeworkShare.setFocusable(true);// 设置弹出窗口可获取焦点
                // Anchored below the icon and shifted left by 65 dp converted to pixels.
                popWinHomeworkShare.showAsDropDown(iv_work_more, -DpAndPxUtil.dip2px(this, 65), 0);
                popWinHomeworkShare.update();


                break;
            case R.id.iv_asknew_more://我的问答的更多

                if (popWinAsknewShare == null) {
                    ModularWebViewctivity.OnClickLintener popClickListener = new ModularWebViewctivity.OnClickLintener();
                    // Same pattern as the homework popup, with a 360 dp size for the eight
                    // question filters handled in OnClickLintener.
                    popWinAsknewShare = new PopWinAsknewShare(this, popClickListener, DpAndPxUtil.dip2px(this, 84), DpAndPxUtil.dip2px(this, 360));
                    popWinAsknewShare.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                popWinAsknewShare.dismiss();
                            }
                        }
                    });
                }
                popWinAsknewShare.setFocusable(true);// 设置弹出窗口可获取焦点
                popWinAsknewShare.showAsDropDown(iv_asknew_more, -DpAndPxUtil.dip2px(this, 65), 0);
                popWinAsknewShare.update();

                break;
        }
    }

    /**
     * 返回上一界面
     */
    private void back2lastPage() {

        // popLastPageUrl drops the current page and returns the one beneath it, or null when fewer
        // than two were recorded; this pop happens on every path, including the exam and finish
        // branches.
        String lastPageUrl = popLastPageUrl();
        LogUtils.w(" --lastPageUrl: " + lastPageUrl);


        // Leaving any page ends the answering state, so a later examnew.html load no longer clears
        // the stack.
        isDoexam = false;

        if (isDoneexam) {  //完成后直接回到作业界面
            isDoneexam = false;

            // After a finished exam the whole stack is dropped and the module root is loaded again
            // through the redirect, so back does not walk into the answered paper.
            mUrls.clear();

            String url = null;
            try {
                url = "https://api.eduportal.example/Redirect/go?url=" + URLEncoder.encode(moduleUrl, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            web_modular_webview.loadUrl(url, CookX5Util.setHeaders(this));

        } else if (!TextUtils.isEmpty(lastPageUrl) && !filterNone_AskNumber(lastPageUrl)) {
            // Reached only when a page remains beneath the popped one and it is not a question
            // page whose part after asknew/ is all digits, such as asknew/123.html; those end in
            // finish instead. getLastPageUrl returns the same URL that popLastPageUrl just
            // returned.
            web_modular_webview.loadUrl(getLastPageUrl(), CookX5Util.setHeaders(this));
        } else {
            // Nothing is left to go back to, so the activity closes.
            finish();
        }

    }

    //重写返回键点击
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here, so the system never finishes the activity
        // directly; back2lastPage decides between loading a page and finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back2lastPage();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set true at each page start and false by onReceivedError; onPageFinished reveals the WebView
     * only when no error came in between.
     */
    private boolean loadSuccess;
    /**
     * Start time of the last page whose URL contains myroom/folder.html; it stays 0 until then,
     * which makes the elapsed time in shouldOverrideUrlLoading very large.
     */
    private long startTimeMillis = 0L;

    //Webview相关操作
    private WebViewClient webClient = new WebViewClient() {
        // Checks run in order and the first match returns: common URLs, then URLs containing more,
        // then login.html, weixin, ebh, asknew/ and the folder root. Anything else is pushed onto
        // mUrls unless filtered, and is then checked for the exam flags. Returning true keeps the
        // WebView from loading the URL.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d(" --url: " + url);

            // URLs containing common open StudentDetailTypeCourseActivity with the result of
            // Utils.lastSegmentWithoutExtension as fid, and the WebView does not load them.
            if (url.contains("common")) {
                String fid = Utils.lastSegmentWithoutExtension(url);
                Intent intent = new Intent(ModularWebViewctivity.this, StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
                LogUtils.i("=====common=====" + url);
                return true;
            }

            // A more URL that follows a folder.html page start within 20 ms replaces the top of
            // mUrls (pop, then push) instead of stacking on it. For example, a start at t and more
            // at t+15 ms replaces the top; at t+500 ms the URL falls through to the filter below
            // and is recorded on top.
            if (url.contains("more")) {
                long elapsed = System.currentTimeMillis() - startTimeMillis;
                LogUtils.w("    --LLl " + elapsed);
                if (elapsed <= 20) {
                    popLastPageUrl();
                    recordUrl(url);

                    return super.shouldOverrideUrlLoading(webView, url);
                } else {
                    // The result is ignored, and control goes on to the recording and exam checks
                    // below.
                    super.shouldOverrideUrlLoading(webView, url);
                }
            } else {
                // Checked only for URLs without more; the page is not loaded, and the relogin
                // dialog is shown instead.
                if (url.contains("login.html")) {
                    //手机在其他地方登录，当前的账号已无效
                    showReloginDialog();
                    return true;
                }
                // URLs starting with weixin are handed to the system as ACTION_VIEW; when no app
                // handles them, startActivity throws, and the catch shows a toast.
                if (url.startsWith("weixin")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(ModularWebViewctivity.this, "跳转到微信失败", Toast.LENGTH_LONG).show();
                    }

                    LogUtils.i("=====common=====" + url);
                    return true;
                } else if (url.startsWith("ebh")) {
                    // getQueryParameter returns null when the URL has no cwid parameter.
                    String cwid = Uri.parse(url).getQueryParameter("cwid");
                    toPlayVideoActivityOrLiveActivity(cwid);
                    LogUtils.i("cwid============" + cwid);
                    return true;
                } else if (url.contains("asknew/")) {//问答详情
                    Intent intent = new Intent(ModularWebViewctivity.this, AsknewDetailActivity.class);
                    intent.putExtra("web_url", url);
                    // Started for result with UPDATE_ASK_MESSAGE, so a successful return reloads
                    // the page shown here.
                    startActivityForResult(intent, UPDATE_ASK_MESSAGE);

                    LogUtils.i("=====common=====" + url);
                    return true;
                } else if (url.contains("folder.html?type=0")) {//成功返回到root页面
                    //清除mUrl栈内容
                    if (mUrls != null && mUrls.size() > 0) {
                        mUrls.clear();
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            }

            //过滤	"Redirect/go?url=..."、page页面
            if (!url.contains("Redirect")
                    && !filterNone_Ask(url)
                    && !url.contains("action=all")
                    && !url.contains("action=fordo")
                    && !url.contains("action=hasdo")
                    && !url.contains("asknew.html?type=")
                    && !url.contains("alipay")) {
                // These are kept off the stack, so back skips them: redirect wrappers, question
                // URLs with a further slash after asknew/, list-filter pages (action=all, fordo,
                // hasdo, asknew.html?type=) and alipay pages. recordUrl also skips a repeat of the
                // current top.
                recordUrl(url);
            }
            if (url.contains("doneexam")) {
                isDoneexam = true;
            }

            if (url.endsWith("examnew.html") && isDoexam) {//判断是否调到作业列表界面而且是答题界面跳过来的，如果是，清空栈深度里面的数据
                mUrls.clear();
                isDoexam = false;
                LogUtils.i("=======isDoexam===" + isDoexam);
            }
            // Tested after the examnew.html check, so a flag set here only takes effect on a later
            // navigation.
            if (url.contains("doexam")) {
                isDoexam = true;
                LogUtils.i("=======isDoexam===" + isDoexam);
            }
            LogUtils.i("==========" + url);

            // Default handling lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            // Each start hides the page and the error image and shows the animation until
            // onPageFinished; loadSuccess is reset to true here so an earlier error does not keep
            // the next page hidden.
            super.onPageStarted(webView, url, favicon);
            LogUtils.w("    ------onPageStarted---- ");
            loadSuccess = true;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            //开启加载动画
            iv_waiting_live.setVisibility(View.VISIBLE);

            if (url.contains("myroom/folder.html")) {
                // Read by the more-URL timing check in shouldOverrideUrlLoading.
                startTimeMillis = System.currentTimeMillis();
            }

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // After an error the WebView stays hidden, and the error image from onReceivedError
            // stays up.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                //关闭加载动画
                iv_waiting_live.setVisibility(View.GONE);
            }

            // Runs after every page; on a page without the element, getElementById gives null and
            // the script fails inside the page without changing anything.
            webView.loadUrl("javascript:document.getElementById('statusholder').remove();");//考试界面隐藏头部
            webView.loadUrl("javascript:document.getElementById('progresstextholder').remove();");//考试界面最底部的导航，可见可不见
            webView.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");//试卷二维码，可见可不见
            webView.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");//课件二维码，可见可不见


        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Loading is stopped and loadSuccess cleared, so an onPageFinished that follows leaves
            // the error image visible instead of showing the page.
            webView.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };


    // 过滤 带有 /的
    private boolean filterNone_Ask(String url) {
        // Takes the text between the last asknew/ and the last .html and reports true when it
        // contains a slash; for example asknew/12/answer.html gives 12/answer and true, while
        // asknew/12.html gives false.
        if (url.contains("asknew/")) {
            String substring = url.substring(url.lastIndexOf("asknew/") + "asknew/".length(), url.lastIndexOf(".html"));
            LogUtils.w("      是否包含中文:  " + substring);
            if (substring.contains("/")) {
                return true;
            }
        }
        return false;
    }

    //只过滤带有数字的asknew/000 本身为数字
    private boolean filterNone_AskNumber(String url) {

        // Same slice as filterNone_Ask, matched in full against [0-9]*. So asknew/123.html gives
        // true and asknew/12a.html gives false. Because the star also accepts an empty slice,
        // asknew/.html gives true as well.
        boolean matcher = false;
        if (url.contains("asknew/")) {
            String substring = url.substring(url.lastIndexOf("asknew/") + "asknew/".length(), url.lastIndexOf(".html"));
            Pattern pattern = Pattern.compile("[0-9]*");
            matcher = pattern.matcher(substring).matches();
            return matcher;
        }

        return matcher;
    }

    /**
     * Last accepted course-detail response; handCourseType, the survey request and its callback
     * all read it, so they act on the course accepted most recently.
     */
    private CourseDetailEntity courseDetailEntity;
    private HttpListener<CourseDetailEntity> courseDetailHttpListener = new HttpListener<CourseDetailEntity>() {
        @Override
        public void onSucceed(int what, Response<CourseDetailEntity> response) {

            // Responses are debounced: if one was handled at t=10000 ms, one at 12000 ms is
            // dropped and one at 13000 ms is handled.
            if (System.currentTimeMillis() - clickThreadTimeMillis >= 3000) {
                clickThreadTimeMillis = System.currentTimeMillis();
                courseDetailEntity = response.get();

                initCourseDocType();
                if (courseDetailEntity != null) {
                    // islive "0" goes through handCourseType and "1" through the live branch; any
                    // other value opens nothing.
                    String islive = courseDetailEntity.getData().getIslive();
                    if ("0".equals(islive)) {//非直播课

                        String type = courseDetailEntity.getData().getType();
                        handCourseType(type);

                    } else if ("1".equals(islive)) {//直播课
                        LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
                        if (courseDetailEntity.getData().getLive_type().equals("5")) {
                            String realname = (String) SharePreUtil.getData(ModularWebViewctivity.this, "realname", "");
                            String useruid = (String) SharePreUtil.getData(ModularWebViewctivity.this, "useruid", "");
                            LogUtils.w("useruid" + useruid);
                        } else {

                            // For live types other than "5", the survey is fetched first, and its
                            // callback opens either the survey screen or the live course.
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
     * 根据课程Id，获取课程详细信息
     *
     * @param cwid
     */
    public void toPlayVideoActivityOrLiveActivity(String cwid) {
        LogUtils.i(" ----cwid: " + cwid);

        // Requests course details for cwid with the stored JWT as the authorization header; the
        // response is parsed into CourseDetailEntity and handled by courseDetailHttpListener.
        Request<CourseDetailEntity> liveClassEntityRequest = new JavaBeanRequest<>("https://api.eduportal.example/Course/detail", CourseDetailEntity.class);
        liveClassEntityRequest.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));

        liveClassEntityRequest.add("cwid", cwid);

        // The 0 is the what id that the listener's callbacks receive back.
        request(0, liveClassEntityRequest, courseDetailHttpListener, true, false);

    }

    /**
     * 联网获取直播课程的调查问卷数据
     */
    private void getSurveyData() {
        okhttp3.Request requestPost = getSurveyRequest();

        // The call runs asynchronously on the shared OkHttp client, so postSurveyCallback runs on
        // a background thread, not the UI thread.
        AppManager.getOkhttp().newCall(requestPost).enqueue(new postSurveyCallback());
    }

    private okhttp3.Request getSurveyRequest() {
        LogUtils.w("cwid  " + courseDetailEntity.getData().getCwid());
        LogUtils.w("folderid  " + courseDetailEntity.getData().getFolderid());

        CourseDetailEntity.DataBean.LiveinfoBean liveinfo = courseDetailEntity.getData().getLiveinfo();
        long startDate = TimeUtil.getSpritStringToDate(liveinfo.getStarttime());
        long systime = TimeUtil.getSpritStringToDate(liveinfo.getSystime());
        long endtime = TimeUtil.getSpritStringToDate(liveinfo.getEndtime());

        String classoverValue;
        // classover is "0" when the server's systime is before endtime and "1" otherwise, so equal
        // times give "1".
        if (systime < endtime) {
            classoverValue = "0";
        } else {
            classoverValue = "1";
        }

        RequestBody requestBodyPost = new FormBody.Builder()
                .add("cwid", courseDetailEntity.getData().getCwid())
                .add("folderid", courseDetailEntity.getData().getFolderid())
                .add("classover", classoverValue)
                .build();

        // The headers describe the device and app; version, os and broversion all carry
        // SystemUtil.getOsVersion().
        return new okhttp3.Request.Builder()
                .url("https://api.eduportal.example/Course/getSurvey")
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
     * 调查结果后的回调接口
     */
    private class postSurveyCallback implements okhttp3.Callback {

        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // OkHttp calls back on a worker thread, so the toast is posted to the UI thread.
            ModularWebViewctivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ModularWebViewctivity.this, "未知错误", Toast.LENGTH_LONG).show();
                }
            });


        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            // The body can be read only once, so the same string feeds both the status probe and
            // the Gson parse.
            String responseBody = response.body().string();
            LogUtils.w("*** responseBody: " + responseBody);

            // status stays 0 when the response has no data.status or fails to parse, which leads
            // to the live course with surveystatus false.
            int status = 0;
            try {
                JSONObject mainJSONObject = new JSONObject(responseBody);
                JSONObject dataJSONObject = mainJSONObject.getJSONObject("data");
                status = dataJSONObject.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With a non-zero status and data.data.mustdisplay equal to 1, the survey screen opens
            // and the live course does not; any other mustdisplay opens the live course with
            // surveystatus true.
            if (status != 0) {
                CourseSurveyEntity courseSurveyEntity = new Gson().fromJson(responseBody, CourseSurveyEntity.class);
                LogUtils.w("*** courseSurveyEntity: " + courseSurveyEntity);

                if (courseSurveyEntity.getData().getData().getMustdisplay() == 1) {
                    Intent intent = new Intent(ModularWebViewctivity.this, CourseSurveyActivity.class);
                    intent.putExtra("http_url", courseSurveyEntity.getData().getData().getUrl());
                    // The whole detail entity goes along as an extra so the survey screen can use
                    // it.
                    intent.putExtra("courseDetailEntity", courseDetailEntity);
                    intent.putExtra("crid", studentRid);
                    startActivity(intent);
                    return;
                }

                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), true);
            } else {
                toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity.getData().getFolderid(), courseDetailEntity.getData().getNotice(), courseDetailEntity.getData().getTitle(), false);
            }
        }
    }

    /**
     * 直播课程
     *
     * @param cwid
     * @param folderid
     * @param notice
     */
    private void toLiveCourse(String cwid, String folderid, String notice, String courseName, boolean bolStatus) {
        // surveystatus tells the live screen whether getSurvey reported a non-zero status.
        Intent intent = new Intent(ModularWebViewctivity.this, CourseDetailLiveActivity.class);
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
     * 处理非直播课程详情
     */
    private void handCourseType(String type) {

        // Listed types split three ways: mp3 goes to the audio screen, the empty type to the
        // no-handout screen, and other listed types to the handout screen. Any unlisted type, such
        // as mp4 or null, goes to the video screen.
        String cwid = courseDetailEntity.getData().getCwid();
        String title = courseDetailEntity.getData().getTitle();
        String folderid = courseDetailEntity.getData().getFolderid();
        String notice = courseDetailEntity.getData().getNotice();
        if (typeLists.contains(type)) {
            if ("mp3".equals(type)) {//mp3类型
                Intent intent = new Intent(this, NotLiveCourseDetailMp3Activity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("courseName", title);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(type)) {//没有讲义的视频类型
                Intent intent = new Intent(this, NotLiveCourseDetailNOContentActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            } else {//有讲义的视频类型
                Intent intent = new Intent(this, NotLiveCourseDetailOfficesActivity.class);
                intent.putExtra("cwid", cwid);
                intent.putExtra("key", key);
                intent.putExtra("notice", notice);
                intent.putExtra("folderid", folderid);
                intent.putExtra("courseName", title);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(this, CourseDetailVideoActivity.class);
            intent.putExtra("cwid", cwid);
            intent.putExtra("key", key);
            intent.putExtra("notice", notice);
            intent.putExtra("folderid", folderid);
            intent.putExtra("courseName", title);
            intent.putExtra("crid", studentRid);
            String thumb = courseDetailEntity.getData().getThumb();
            // ism3u8 is "1" when the course has a thumb and "0" when thumb is null or empty.
            if (TextUtils.isEmpty(thumb)) {
                intent.putExtra("ism3u8", "0");
            } else {
                intent.putExtra("ism3u8", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * 初始化课件文档类型列表
     */
    private void initCourseDocType() {
        // Appends 20 type names, including the empty string that sends untyped courses to the
        // no-handout screen; handCourseType only tests membership, so order does not matter.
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
     * 手机其他地方登录，退出当前号登录的dialog
     */
    private void showReloginDialog() {
        // The button opens the login screen and saves false under hasLogin, hasTeacherSelect and
        // hasStudentSelect.
        View reloginView = dialogUtil.createDialog(this, R.layout.relogin_dialog);
        TextView bt_sure = (TextView) reloginView.findViewById(R.id.bt_sure);
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModularWebViewctivity.this, LoginnActivity.class);
                startActivity(intent);
                //清楚数据
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasLogin", false);
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(ModularWebViewctivity.this, "hasStudentSelect", false);
            }
        });
    }


    /**
     * Serves both popups: each item id maps to a filter page wrapped in the redirect endpoint,
     * both popups are dismissed, and the page is loaded with the headers from CookX5Util.
     */
    class OnClickLintener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String url = "";
            switch (v.getId()) {
                case R.id.tv_ans_all:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=0";
                    break;
                case R.id.tv_ans_hot:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=1";
                    break;
                case R.id.tv_ans_puswade:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=2";
                    break;
                case R.id.tv_ans_watting_ans:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=3";
                    break;
                case R.id.tv_ans_complete:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=4";
                    break;
                case R.id.tv_ans_my_ans:
                    try {
                        // Encoded because the target has a second parameter; left raw, &my=1 would
                        // become a parameter of the redirect request instead of part of url.
                        url = "https://api.eduportal.example/Redirect/go?url=" + URLEncoder.encode("http://wap.eduportal.example/myroom/asknew.html?type=0&my=1", "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.tv_ans_my_reply:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=5";
                    break;
                case R.id.tv_ans_my_focus:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/asknew.html?type=6";
                    break;
                case R.id.tv_work_all:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/examnew.html?action=all";
                    break;
                case R.id.tv_work_fordo:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/examnew.html?action=fordo";
                    break;
                case R.id.tv_work_hasdo:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/examnew.html?action=hasdo";
                    break;
                case R.id.tv_work_errlist:
                    url = "https://api.eduportal.example/Redirect/go?url=" + "http://wap.eduportal.example/myroom/examnew/errlist.html";
                    break;


            }
            // Both are dismissed because the listener does not track which popup the item came
            // from.
            if (popWinHomeworkShare != null) {

                popWinHomeworkShare.dismiss();

            }
            if (popWinAsknewShare != null) {
                popWinAsknewShare.dismiss();

            }
            web_modular_webview.loadUrl(url, CookX5Util.setHeaders(ModularWebViewctivity.this));

        }

    }

    //活动跳转回调
    public static final int CONSTAT_UPDATE_FORM_PAYMENT = 0x21;
    /**
     * Request codes matched in onActivityResult: 0x21 (33) for payment and 0x33 (51) for question
     * detail.
     */
    private static final int UPDATE_ASK_MESSAGE = 0x33;

    /**
     * Back stack of visited page URLs whose top is the page shown; shouldOverrideUrlLoading pushes
     * onto it and back2lastPage pops from it.
     */
    private final Stack<String> mUrls = new Stack<>();

    private synchronized String getLastPageUrl() {
        // Returns the top without removing it, or null when the stack is empty; recordUrl compares
        // new URLs against it.
        return mUrls.size() > 0 ? mUrls.peek() : null;
    }

    private void recordUrl(String url) {
        // Empty URLs and a repeat of the top (case ignored) are not pushed, so A, A gives one
        // entry, but A, B, A gives three.
        if (!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(getLastPageUrl())) {
            mUrls.push(url);
        }
    }

    /**
     * Drops the top and returns the new top: [A, B, C] becomes [A, B] and returns B, [A] becomes
     * empty and returns null, and an empty stack stays empty and returns null.
     */
    public String popLastPageUrl() {
        String url = null;
        if (mUrls.size() >= 1) {
            mUrls.pop();
            url = mUrls.size() > 0 ? mUrls.peek() : null;
        }
        return url;
    }

    private HashMap<String, String> extraHeaders;
    /**
     * Assigned in onCreate from DialogUtil.getInstance() and used to build the relogin dialog.
     */
    private DialogUtil dialogUtil;
}
