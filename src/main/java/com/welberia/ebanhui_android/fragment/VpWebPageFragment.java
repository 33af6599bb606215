/*
 * The host must be an AbstractCourseDetailActivity, and the shared layout must contain
 * web_modular_webview, iv_no_course_data and iv_waiting_live. initView runs once per view
 * creation. It wires the client, builds the address and loads it, so the page reloads whenever the
 * view is recreated.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.ui.AbstractCourseDetailActivity;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.X5PageStatusClient;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 课程详情页里显示网页的 tab（概要、答疑、作业）的共同部分：
 * 经 Redirect/go 带登录头加载 getPageUrl 给出的页面，显示等待和出错状态；
 * 页面里的链接交给 openLink，子类打开详情页时用 UPDATE_PAGE 请求码，返回 RESULT_OK 时刷新本页。
 */
public abstract class VpWebPageFragment extends BaseFragment {

    /**
     * onActivityResult reacts only to this request code; results for any other code are ignored.
     */
    protected static final int UPDATE_PAGE = 0x201;

    private WebView web_modular_webview;

    /**
     * @param cwid     课件 id
     * @param folderid 课程 id
     * @return 本 tab 要显示的页面地址
     */
    protected abstract String getPageUrl(String cwid, String folderid);

    /**
     * 页面里点击的链接；返回 true 表示已由子类处理，false 则在本页打开
     */
    protected abstract boolean openLink(String url);

    @Override
    protected int getLayoutResource() {
        return R.layout.frg_lazy_exams_all;
    }

    @Override
    protected void initView() {
        web_modular_webview = (WebView) rootView.findViewById(R.id.web_modular_webview);
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(new X5PageStatusClient(web_modular_webview,
                rootView.findViewById(R.id.iv_no_course_data), rootView.findViewById(R.id.iv_waiting_live)) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(" --url: " + url);
                // Short-circuit: when openLink returns true, the base client is not consulted;
                // otherwise its own decision is returned.
                return openLink(url) || super.shouldOverrideUrlLoading(view, url);
            }
        });

        // The cast requires the host type, and cwid and folderid must already be set when the view
        // is created.
        AbstractCourseDetailActivity activity = (AbstractCourseDetailActivity) getActivity();
        String url = null;
        try {
            // The whole page address is percent-encoded into one value, so its own ? and = stay
            // inside the redirect parameter; e.g. a?cwid=5 becomes a%3Fcwid%3D5.
            url = Constants.CONSTAT_REDIRECT_HEADER + URLEncoder.encode(getPageUrl(activity.cwid, activity.folderid), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w(" -- url: " + url);
        // The cookie is set for the final address before loadUrl, so the first load already
        // carries it.
        CookX5Util.setCookieHeader(getActivity(), url);
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(getActivity()));
    }

    @Override
    protected void setOnclickListeners() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives when the view was never created.
        if (requestCode == UPDATE_PAGE && resultCode == Activity.RESULT_OK && web_modular_webview != null) {
            web_modular_webview.reload();
        }
    }
}
