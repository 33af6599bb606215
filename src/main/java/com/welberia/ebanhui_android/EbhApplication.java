/*
 * Runs first in the process. onCreate fills the static context, root path and slice directory,
 * initialises HttpUtil and builds one X5 WebView for the learning page, which every later page
 * switch reuses. Each jumpToWebView call installs a new client that drives the calling screen's
 * waiting, no-data and back views. It then sets the cookie and loads the url with the jwt headers.
 * Links starting with "ebh" are never loaded; their cwid goes to the static listener set through
 * setCoursekListener.
 */
package com.welberia.ebanhui_android;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.FileUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.wedigt.GifView;

import java.io.File;

/**
 * 应用入口：保存全局的 Context 和存储路径，并持有学习页的 WebView（切换页面时不重复创建）
 */
public class EbhApplication extends Application {
    /**
     * Application context, set in onCreate; null if read before that.
     */
    public static Context context;
    /** 应用文件的根目录（清除缓存时整个删除） */
    public static String APP_PATH_ROOT;
    /** 上传视频时切片文件的目录 */
    public static File fileDir;

    /**
     * Set in onCreate; getInstance returns null if called earlier.
     */
    private static EbhApplication instance;
    /**
     * Static, so there is one listener at a time; a later setCoursekListener call replaces the
     * earlier one.
     */
    private static OnClicCoursekListener coursekListener;

    /** 学习页 */
    public WebView learnningWebView;
    /** 学习页的返回键 */
    public ImageView iv_page_back;
    /** 为 true 时学习页下次显示不再重新加载 */
    public boolean loadedLearnning;

    /**
     * 学习页中点击课程链接（ebh://?cwid=...）的回调
     */
    public interface OnClicCoursekListener {
        void onClickCourse(String cwid);
    }

    public static EbhApplication getInstance() {
        return instance;
    }

    public static void setCoursekListener(OnClicCoursekListener listener) {
        coursekListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        APP_PATH_ROOT = FileUtil.getRootPath(this);
        // Points at the same directory as APP_PATH_ROOT.
        fileDir = new File(APP_PATH_ROOT);
        HttpUtil.init(this);
        // Created once here; each jumpToWebView call loads into this same instance.
        learnningWebView = new WebView(this);
        CookX5Util.initWebViewSettings(learnningWebView);
    }

    /**
     * 带上用户的 jwt 请求头和 cookie 在学习页中加载 url；加载时显示等待动画，失败时显示无数据图片，
     * 进入下级页面时显示返回键，课程链接交给 OnClicCoursekListener
     */
    public void jumpToWebView(String url, final ImageView iv_no_course_data, final GifView iv_waiting_live, final ImageView iv_page_back) {
        LogUtils.w(" -- learnning url: " + url);
        // The new client replaces the previous one, so from now on callbacks touch only the views
        // passed in this call.
        learnningWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ebh")) {
                    String cwid = Uri.parse(url).getQueryParameter("cwid");
                    LogUtils.i(" -- cwid: " + cwid);
                    if (coursekListener != null) {
                        coursekListener.onClickCourse(cwid);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iv_waiting_live.setVisibility(View.GONE);
                // The back key is shown only when there is history and the page is not a
                // folder.html page; the first page loaded has no history, so it stays hidden.
                if (view.canGoBack() && url != null && !url.contains("folder.html")) {
                    iv_page_back.setVisibility(View.VISIBLE);
                } else {
                    iv_page_back.setVisibility(View.GONE);
                }
                // After every finished page, these scripts remove four elements by id from the
                // loaded document.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Loading stops, then the waiting animation gives way to the no-data picture.
                view.stopLoading();
                iv_waiting_live.setVisibility(View.GONE);
                iv_no_course_data.setVisibility(View.VISIBLE);
            }
        });
        // The cookie is set before loadUrl so the very first request carries it.
        CookX5Util.setCookieHeader(this, url);
        learnningWebView.loadUrl(url, CookX5Util.setHeaders(this));
    }
}
