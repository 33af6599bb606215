/*
 * Keeps a flag so that an error reported during a load keeps the error view up when the page later
 * finishes. Calls are expected in the order onPageStarted, optionally onReceivedError, then
 * onPageFinished; STRIP_SCRIPTS is read by the clients that run it after a load.
 */
package com.welberia.ebanhui_android.util;

import android.view.View;

/**
 * 网页加载时的等待图和出错图：开始加载显示等待图，出错时藏起网页、显示出错图，加载完（未出错）显示网页。
 * X5 网页用 X5PageStatusClient；系统 WebView 的 WebViewClient 在相应回调里调用它。
 */
public class WebPageStatus {

    /**
     * 页面加载完后在页面里执行，去掉 App 内不需要的部分
     */
    public static final String[] STRIP_SCRIPTS = {
            "javascript:document.getElementById('statusholder').remove();",
            "javascript:document.getElementById('progresstextholder').remove();",
            "javascript:document.getElementById('ftsiappholder').remove();",
            "javascript:document.getElementById('tlbstoolbar').remove();",
    };

    private final View webView;
    private final View errorView;
    private final View waitingView;
    private boolean loadSuccess;

    public WebPageStatus(View webView, View errorView, View waitingView) {
        this.webView = webView;
        this.errorView = errorView;
        this.waitingView = waitingView;
    }

    public void onPageStarted() {
        // Reset at each start so an error from the previous load does not affect the new one.
        loadSuccess = true;
        errorView.setVisibility(View.GONE);
        waitingView.setVisibility(View.VISIBLE);
    }

    public void onPageFinished() {
        // Skipped after an error, so the web view stays hidden behind the error view; the waiting
        // view is hidden either way.
        if (loadSuccess) {
            webView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
        waitingView.setVisibility(View.GONE);
    }

    public void onReceivedError() {
        loadSuccess = false;
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        waitingView.setVisibility(View.GONE);
    }
}
