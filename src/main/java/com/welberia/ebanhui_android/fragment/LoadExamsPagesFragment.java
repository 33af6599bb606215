/*
 * Shows one exam-related web list inside an X5 WebView, chosen by a key passed through
 * newInstance. onViewCreated runs init to read the key and then onLazyLoadViewCreated, which looks
 * up the views, picks the redirect address and loads it at once. onSupportVisible loads it again
 * whenever the web view is not VISIBLE. webClient keeps the list addresses inside this view and
 * sends every other link to VphomeWorkWebviewActivity. An OK result from that activity reloads the
 * page.
 */
package com.welberia.ebanhui_android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadExamsPagesFragment extends SupportFragment {

    protected static final String BUNDLE_KEY = "/bundle/key";
    private String mValue;

    private ImageView iv_no_course_data;
    private WebView web_modular_webview;
    private GifView iv_waiting_live;
    /**
     * Request code for links opened in VphomeWorkWebviewActivity, checked in onActivityResult.
     */
    private final static int UPDATE_EXAMS_MESSAGE = 773;


    /**
     * Empty until onLazyLoadViewCreated assigns it; onActivityResult reloads only when it is
     * non-empty.
     */
    private String url = "";

    public static LoadExamsPagesFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);

        LoadExamsPagesFragment fragment = new LoadExamsPagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Saved state takes priority over arguments. A fragment made without newInstance and without
     * saved state has a null bundle here.
     */
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_lazy_exams_all, container, false);
        LogUtils.w(" -- onCreateView : ");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(savedInstanceState);
        onLazyLoadViewCreated(view);
    }

    /**
     * Unlike the answers fragment, this one loads the page as soon as the views exist. An
     * onSupportVisible call before the first load finishes sees the view GONE and requests the
     * page again.
     */
    public void onLazyLoadViewCreated(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- ");
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        web_modular_webview = (WebView) view.findViewById(R.id.web_modular_webview);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);

        // "wrongbooks" points to a separate errlist path with no action query. Unknown keys, like
        // "all", get action=all. A null mValue throws NullPointerException in this switch.
        switch (mValue) {
            case "all":
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/examnew.html?action=all";
                break;
            case "fordo":
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/examnew.html?action=fordo";
                break;
            case "hasdo":
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/examnew.html?action=hasdo";
                break;
            case "wrongbooks":
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/examnew/errlist.html";
                break;
            default:
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/examnew.html?action=all";
                break;
        }

        jumpToWebView(url);
    }

    /**
     * Keeps the key so that init can restore it after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY, mValue);
    }

    /**
     * URL-encodes the already-prefixed address and wraps it in the redirect again, so the target
     * sits one redirect deeper. The cookie and headers are prepared before loadUrl.
     */
    private void jumpToWebView(String mUrl) {
        String url = null;
        try {
            url = "http://api.learning.example/Redirect/go?url=" + URLEncoder.encode(mUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.w(" -- url: " + url);
        CookX5Util.initWebViewSettings(web_modular_webview);
        CookX5Util.setCookieHeader(getActivity(), url);
        web_modular_webview.loadUrl(url, CookX5Util.setHeaders(getActivity()));
        web_modular_webview.setWebViewClient(webClient);
    }

    /**
     * Set by onPageStarted and cleared by onReceivedError; onPageFinished shows the page only
     * while it is true.
     */
    boolean loadSuccess;
    private WebViewClient webClient = new WebViewClient() {
        // Addresses containing "examnew.html?cwid=", "action=all", "action=fordo", "action=hasdo"
        // or "errlist" load in place, which keeps the tab navigation inside this view. Any other
        // link opens VphomeWorkWebviewActivity with "web_url", and true blocks it here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            if ((url.contains("examnew.html?cwid=") || (url.contains("action=all") || url.contains
                    ("action=fordo") || url.contains("action=hasdo") || url.contains("errlist")))) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            Intent intent = new Intent(getActivity(), VphomeWorkWebviewActivity.class);
            intent.putExtra("web_url", url);
            startActivityForResult(intent, UPDATE_EXAMS_MESSAGE);
            return true;
        }

        // Shows only the waiting animation during a load.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadSuccess = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        // Page elements are removed after every finish, whatever loadSuccess is. Each removal is a
        // separate script, so a missing id stops only its own call.
        @Override
        public void onPageFinished(WebView view, String url) {
            if (loadSuccess) {
                web_modular_webview.setVisibility(View.VISIBLE);
                iv_no_course_data.setVisibility(View.GONE);
                iv_waiting_live.setVisibility(View.GONE);
            }
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
        }

        // Shows the empty image. Clearing loadSuccess keeps the following onPageFinished from
        // showing the page.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            loadSuccess = false;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.VISIBLE);
            iv_waiting_live.setVisibility(View.GONE);
        }
    };

    /**
     * Reloads the current page in place, without rebuilding the address.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_EXAMS_MESSAGE) {
            if (!TextUtils.isEmpty(url)) {
                web_modular_webview.reload();
            }
        }
        LogUtils.w("    ---onActivityResult ");
    }

    /**
     * Loads again only while the view is not VISIBLE, so a page shown after a successful load is
     * not fetched again on each return.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.w("    ---onSupportVisible --  ");
        if (!TextUtils.isEmpty(mValue) && web_modular_webview != null &&
                web_modular_webview.getVisibility() != View.VISIBLE) {
            jumpToWebView(url);
        }

    }

}
