/*
 * Base web detail screen opened from list pages: onCreate loads the URL from the "web_url" extra
 * into an X5 WebView with cookie and headers set, and subclasses only supply the title. The
 * on-screen back button and the hardware back key both go through back(). back() walks the page
 * history first and finishes with RESULT_OK only when there is no history left. File chooser
 * results come back through onActivityResult and are routed to the shared chromeClient.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.PushFileX5ChromeClient;
import com.welberia.ebanhui_android.util.Utils;
import com.welberia.ebanhui_android.util.X5PageStatusClient;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.smtt.sdk.WebView;

/**
 * 从列表页点进来的网页详情（问答详情、作业）：带登录头加载 extra "web_url"，
 * 返回键先退网页历史；离开时回 RESULT_OK，让列表页刷新（详情页里可能回答、删除、交了作业）。
 */
public abstract class AbstractWebDetailActivity extends BaseActivity implements View.OnClickListener {

    private WebView web_modular_webview;
    /**
     * Kept as a field so that onActivityResult can hand file chooser results to the same client
     * that opened the chooser.
     */
    private PushFileX5ChromeClient chromeClient;

    protected abstract String getPageTitle();

    @Override
    public int getLayOutId() {
        return R.layout.activity_modular_web_viewctivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web_modular_webview = (WebView) findViewById(R.id.web_modular_webview);
        ((TextView) findViewById(R.id.iv_page_title)).setText(getPageTitle());
        findViewById(R.id.iv_page_back).setOnClickListener(this);

        String url = getIntent().getStringExtra("web_url");
        LogUtils.w(" --web_url: " + url);
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(new X5PageStatusClient(web_modular_webview,
                findViewById(R.id.iv_no_course_data), findViewById(R.id.iv_waiting_live)));
        chromeClient = new PushFileX5ChromeClient(this);
        web_modular_webview.setWebChromeClient(chromeClient);
        // The cookie is set before loadUrl, so the first page load already carries it along with
        // the headers.
        CookX5Util.setCookieHeader(this, url);
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(this));

        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_page_back) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // Returning true consumes the key, so the system never closes the screen on its own
            // and skips the RESULT_OK set in back().
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        if (web_modular_webview.canGoBack()) {
            web_modular_webview.goBack();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes come from PushFileX5ChromeClient; results with any other request code
        // are passed to the superclass only.
        if (requestCode == PushFileX5ChromeClient.FILECHOOSER_RESULTCODE) {
            chromeClient.mUploadMessage(data, resultCode);
        } else if (requestCode == PushFileX5ChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            chromeClient.mUploadMessageForAndroid5(data, resultCode);
        }
    }
}
