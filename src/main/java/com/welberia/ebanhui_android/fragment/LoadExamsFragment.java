/*
 * Shows an exam area in an embedded web view whose page is picked by a four-tab strip: each tab
 * selection maps its position to one of four fixed addresses, stores it in the url field and loads
 * it with request headers. The web view client keeps exam pages and the four list pages inside
 * this view and opens every other link in a separate web activity. It also switches between the
 * page, a loading animation and an empty-data image as loading starts, finishes or fails. The
 * first load happens in onSupportVisible, which also sets the cookie for the url; after that,
 * showing the fragment again reloads the last chosen url, gated by bolCreated.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.ui.VphomeWorkWebviewActivity;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadExamsFragment extends SupportFragment {

    private static final String URL_ACTION_ALL = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew.html?action=all";//全部考试
    private static final String URL_ACTION_FORDO = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew.html?action=fordo";//待做考试
    private static final String URL_ACTION_HASDO = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew.html?action=hasdo";//已做考试
    private static final String URL_ACTION_ERRLIST = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew/errlist.html";//错题本

    /**
     * Starts as the all-exams address, so the first load, made before any tab is picked, shows
     * every exam; each tab selection overwrites it and later reloads reuse it.
     */
    private String url = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/examnew.html?action=all";

    private TabLayout tabLayout;
    private WebView web_modular_webview;
    private ImageView iv_no_course_data;
    private GifView iv_waiting_live;
    /**
     * Set true when a page starts and false on a load error; onPageFinished only reveals the page
     * and hides the loading animation while it is still true.
     */
    private boolean loadSuccess;
    /**
     * 第一次是否被创建
     */
    private boolean bolCreated;

    public static LoadExamsFragment newInstance() {

        Bundle args = new Bundle();
        LoadExamsFragment fragment = new LoadExamsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_exams, container, false);
        LogUtils.w(" -- onCreateView : " );
        // No page is loaded while the view is built; loading waits for onSupportVisible.
        initView(view);
        initListener();

        return view;
    }

    private void initView(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.fl_tab);
        web_modular_webview = (WebView)view.findViewById(R.id.web_modular_webview);
        iv_no_course_data = (ImageView)view.findViewById(R.id.iv_no_course_data);
        iv_waiting_live = (GifView)view.findViewById(R.id.iv_waiting_live);

        // The client is attached before any loadUrl call, so the callbacks for the first page
        // already reach it.
        CookX5Util.initWebViewSettings(web_modular_webview);
        web_modular_webview.setWebViewClient(webClient);
    }

    private void initListener(){
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 map to the four constants in declaration order, and any other
                // position falls back to all exams; tapping the tab that is already selected
                // reloads nothing because onTabReselected is empty.
                switch(tab.getPosition()){
                    case 0 :
                        url = URL_ACTION_ALL;
                        break;
                    case 1 :
                        url = URL_ACTION_FORDO;
                        break;
                    case 2 :
                        url = URL_ACTION_HASDO;
                        break;
                    case 3 :
                        url = URL_ACTION_ERRLIST;
                        break;
                    default:
                        url = URL_ACTION_ALL;
                        break;
                }
                jumpToWebView(url);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            // 如果页面中第二次跳转希望在当前WebView中显示跳转后的页面需要在这里 return false
            boolean loadurlStatus;
            //需判断链接
            if(url.contains("examnew.html?cwid=") || url.contains("action=all") || url.contains("action=fordo") || url.contains("action=hasdo") || url.contains("errlist")){
                // Returning the default result lets this view load the link itself, so a link
                // containing action=hasdo, for example, stays in place.
                loadurlStatus = super.shouldOverrideUrlLoading(view, url);
            } else {//在新页面中打开
                // Any other link opens in VphomeWorkWebviewActivity with its address in the
                // web_url extra, and returning true keeps this view from loading it.
                Intent intent =new Intent(getActivity(), VphomeWorkWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);
                loadurlStatus = true;
            }
            return loadurlStatus;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reset on every start, so an error on an earlier page does not keep later successful
            // pages hidden.
            loadSuccess = true;

            web_modular_webview.setVisibility(View.VISIBLE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);

            LogUtils.w("    ------onPageStarted---- ");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After an error loadSuccess is false, so the empty-data image set by onReceivedError
            // stays visible even though a finish is still reported.
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);

            }

            // Runs on every finish, even after an error, and removes four page elements by id;
            // each removal is a separate script call, so an element missing from one page does not
            // stop the other three.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Loading stops and the page is hidden with INVISIBLE, which keeps its layout space,
            // while the empty-data image is shown in its place.
            view.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.INVISIBLE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
            LogUtils.w("  -- onReceivedError --" );
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Once the first visible load has happened, each reshow fetches the last selected tab's
        // page again.
        if (!hidden && bolCreated) {
            LogUtils.w("    -- onHiddenChanged -- " );
            jumpToWebView(url);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!bolCreated) {
            LogUtils.w("    -- onSupportVisible -- " );
            // The cookie is set only before this first load; loads from tabs and reshows go
            // straight to jumpToWebView.
            CookX5Util.setCookieHeader(getActivity(), url);
            jumpToWebView(url);
        }
        // Set after every visible event, so only the first one loads a page here.
        bolCreated = true;
    }

    private void jumpToWebView(String mUrl) {
        LogUtils.w(" -- url: " + mUrl);
        // Every load carries the headers that CookX5Util.setHeaders builds for the current
        // activity.
        web_modular_webview.loadUrl(mUrl, CookX5Util.setHeaders(getActivity()));
    }

}
