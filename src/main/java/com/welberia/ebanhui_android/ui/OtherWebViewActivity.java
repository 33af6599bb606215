/*
 * Opens a web page passed in the intent inside a WebView, showing the passed title and a fallback
 * image on failure. onCreate reads the URL and title, then initWeb sets up the WebView settings
 * and cookies and loads the page through a redirect endpoint. The webClient callbacks share the
 * loadSuccess flag: each page start sets it and an error clears it, which decides whether the
 * WebView or the no-data image is visible when the page finishes. The back button and the hardware
 * back key both step through WebView history before closing the screen.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;

public class OtherWebViewActivity extends BaseActivity {
    /**
     * Target address taken from the "moduleUrl" intent extra.
     */
    private String moduleUrl;

    @InjectView(R.id.web_modular_webview)
    WebView web_modular_webview;
    @InjectView(R.id.iv_page_title)
    TextView iv_page_title;
    @InjectView(R.id.iv_page_back)
    ImageView iv_page_back;
    @InjectView(R.id.iv_no_course_data)
    ImageView iv_no_course_data;

    /**
     * Set when initWeb starts loading; used only to log elapsed milliseconds in the page
     * callbacks.
     */
    private long timeMillis = 0;

    @Override
    public int getLayOutId() {
        return R.layout.activity_other;
    }

    /**
     * Set true at each page start and false on error, so onPageFinished reveals the WebView only
     * when no error came in between.
     */
    private boolean loadSuccess;
    private boolean isError;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();
        // Without an intent nothing loads and the title stays unset, but the back listener is
        // still attached.
        if (intent != null) {
            moduleUrl = intent.getStringExtra("moduleUrl");
            iv_page_title.setText(intent.getStringExtra("moduleTitle"));
            initWeb();
        }

        initListener();
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        // Navigates back within the page history and closes the activity only when there is
        // nothing left to go back to.
        iv_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (web_modular_webview.canGoBack()) {
                    web_modular_webview.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWeb() {

        timeMillis = System.currentTimeMillis();
        // The target is encoded as one query parameter of the redirect. For example, a?b=1&c=2
        // becomes url=a%3Fb%3D1%26c%3D2, so its own ? & = are not read as the redirect's
        // parameters.
        String url = "https://api.learnhub.example/Redirect/go?url=" + Uri.encode(moduleUrl);
        LogUtils.w("url: " + url);
        CookUtil.initWebViewSettings(web_modular_webview);
        setHeaders();
        // The cookie is set for the redirect URL before loadUrl, so the first request already
        // carries it.
        CookUtil.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(this));
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * Builds a header map with the saved JWT as authorization (an empty string if none is saved)
     * plus device and OS details. The keys version, os and broversion all carry getOsVersion, and
     * ostype and browser both carry OSTYPE.
     */
    private Map<String, String> setHeaders() {
        String jwt = (String) SharePreUtil.getData(this, AppConstance.JWT, "");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion()); // 手机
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not also finish the
        // activity when the WebView went back a page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web_modular_webview.canGoBack()) {
                web_modular_webview.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.e(" -- 开始加载页面时间 -- " + (System.currentTimeMillis() - timeMillis));
            // Each new page starts out assumed to succeed and hides the no-data image; a later
            // error reverses this.
            loadSuccess = true;
            iv_no_course_data.setVisibility(View.GONE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            long durationTime = System.currentTimeMillis() - timeMillis;
            LogUtils.e("    ------经历的时间-：  " + durationTime);
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
            }
            // 移除页面中的状态栏、进度、应用栏和工具栏元素
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");


        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            long durationTime = System.currentTimeMillis() - timeMillis;
            LogUtils.e("shouldInterceptRequest: " + url);
            // Only logs the URL; returning the default result lets the WebView fetch every
            // resource itself.
            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // After an error, loading stops, the WebView is hidden and the no-data image is shown.
            // loadSuccess stays false until the next page start.
            view.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
        }

    };
}
