/*
 * Forwards X5 page start, finish and error callbacks to a WebPageStatus it creates, and after
 * every finished load runs each STRIP_SCRIPTS entry in the page.
 */
package com.welberia.ebanhui_android.util;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 网页的 WebViewClient：等待图、出错图交给 WebPageStatus，加载完去掉页面里 App 内不需要的部分。
 */
public class X5PageStatusClient extends WebViewClient {

    private final WebPageStatus status;

    public X5PageStatusClient(View webView, View errorView, View waitingView) {
        status = new WebPageStatus(webView, errorView, waitingView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        status.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs after errors too, so the scripts are also sent to whatever page finished.
        status.onPageFinished();
        for (String script : WebPageStatus.STRIP_SCRIPTS) {
            // Each script is loaded as its own javascript: URL, so an element already missing
            // fails only that one script.
            view.loadUrl(script);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        status.onReceivedError();
    }
}
