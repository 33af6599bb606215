/*
 * Loads MORE_URL in a WebView with cookies and headers from CookUtil. A WebPageStatus tracks page
 * start, finish and error to switch between the web view and its two placeholder views. The client
 * intercepts any link whose URL contains "common" and opens StudentDetailTypeCourseActivity with
 * the id taken from the link, instead of navigating. After each finished page, every script in
 * WebPageStatus.STRIP_SCRIPTS is run on it, and the back key walks the web history before closing
 * the screen.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.util.WebPageStatus;
import com.githang.statusbar.StatusBarCompat;

/**
 * 在线学习里“更多”点进来的全部课程页；点某个课程（common 链接）打开该课程的课件列表。
 */
public class StudentMoreActivity extends BaseActivity {

    private static final String MORE_URL = "https://wap.learning.example/myroom/more.html";

    private WebView web_modular_webview;
    private WebPageStatus status;

    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web_modular_webview = (WebView) findViewById(R.id.web_modular_webview);
        // Must exist before loadUrl, since the client callbacks call into it.
        status = new WebPageStatus(web_modular_webview, findViewById(R.id.iv_no_course_data), findViewById(R.id.iv_waiting_live));
        ((TextView) findViewById(R.id.iv_page_title)).setText("更多课程");
        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CookUtil.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
        // The cookie for MORE_URL is stored before loading so the first request sends it.
        CookUtil.setCookieHeader(this, MORE_URL);
        web_modular_webview.loadUrl(MORE_URL, CookUtil.setHeaders(this));

        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through pages opened inside the WebView; only on the first page does it reach
        // the default handling and close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && web_modular_webview.canGoBack()) {
            web_modular_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            // The test is a substring match anywhere in the URL, so a query or host containing
            // "common" is also intercepted.
            if (url.contains("common")) {
                //课程 id 是最后一段路径去掉扩展名，如 .../common/4567.html → 4567
                Intent intent = new Intent(StudentMoreActivity.this, StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", Utils.lastSegmentWithoutExtension(url));
                startActivity(intent);
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            status.onPageStarted();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            status.onPageFinished();
            // Runs each entry through loadUrl once the page is complete. This happens on every
            // page finish, including pages reached by following links.
            for (String script : WebPageStatus.STRIP_SCRIPTS) {
                view.loadUrl(script);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            status.onReceivedError();
        }
    };
}
