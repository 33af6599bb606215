/*
 * Loads the ranking page in an X5 WebView configured by CookX5Util, after storing the session
 * cookie for that page.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.CookX5Util;

/**
 * 积分排行：以用户身份打开网校的排行榜页面。
 */
public class ScoreRankActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("积分排行");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.web_modular_webview);
        CookX5Util.initWebViewSettings(webView);
        webView.setWebViewClient(new WebViewClient());
        // The cookie is set before loadUrl so the first request already carries it.
        CookX5Util.setCookie(this, Constants.CONSTAT_PROFILE_RANK);
        // The address is the redirect prefix joined with the rank path. The request also carries
        // the headers CookX5Util builds for this context.
        webView.loadUrl(Constants.CONSTAT_REDIRECT_HEADER + Constants.CONSTAT_PROFILE_RANK, CookX5Util.setHeaders(this));
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_score_rank;
    }
}
