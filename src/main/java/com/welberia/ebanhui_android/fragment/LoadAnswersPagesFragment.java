/*
 * Shows one filtered web list inside an X5 WebView, picked by a key string passed through
 * newInstance. onViewCreated runs init to read the key, from saved state or arguments, and then
 * onLazyLoadViewCreated to look up the views and choose the redirect address. The page itself is
 * loaded only from onSupportVisible, through jumpToWebView. The shared webClient switches among
 * three views: the waiting animation, the page and the empty image. Links containing "asknew/"
 * open VpAnswerWebviewActivity, and an OK result from it reloads the list.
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
import com.welberia.ebanhui_android.ui.VpAnswerWebviewActivity;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.wedigt.GifView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.yokeyword.fragmentation.SupportFragment;

public class LoadAnswersPagesFragment extends SupportFragment {

    /**
     * Same key for the arguments and the saved-state bundle, so init can read the selector from
     * either one.
     */
    protected static final String BUNDLE_KEY = "/bundle/key";
    private String mValue;

    private ImageView iv_no_course_data;
    private WebView web_modular_webview;
    private GifView iv_waiting_live;

    /**
     * Request code given to startActivityForResult for intercepted links; onActivityResult reloads
     * only for this code together with RESULT_OK.
     */
    private final static int UPDATE_ANSWERS_MESSAGE = 774;

    /**
     * Filled in by onLazyLoadViewCreated; while it stays empty, onActivityResult skips the reload.
     */
    private String url = "";

    /**
     * The value should be one of the keys matched in onLazyLoadViewCreated; any other string falls
     * to the default page.
     */
    public static LoadAnswersPagesFragment newInstance(String value) {
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY, value);

        LoadAnswersPagesFragment fragment = new LoadAnswersPagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the three ids looked up in onLazyLoadViewCreated;
        // LoadExamsPagesFragment inflates the same layout.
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
     * Saved state takes priority, so after recreation the key comes from onSaveInstanceState. Both
     * sources being null means bundle is null, so the fragment must be created through
     * newInstance.
     */
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        mValue = bundle.getString(BUNDLE_KEY);
        LogUtils.w(" -- init -- ");

    }

    /**
     * Must run after init, because a switch on a null mValue throws NullPointerException.
     */
    public void onLazyLoadViewCreated(View view) {
        LogUtils.w(" -- onLazyLoadViewCreated -- ");
        iv_no_course_data = (ImageView) view.findViewById(R.id.iv_no_course_data);
        web_modular_webview = (WebView) view.findViewById(R.id.web_modular_webview);
        iv_waiting_live = (GifView) view.findViewById(R.id.iv_waiting_live);

        // 页面在 onSupportVisible 中加载
        switch (mValue) {
            // Each case appends the page address with its type query to the redirect. Unknown keys
            // use the default, which gives the same address as "ans_hot" (type=1).
            case "ans_all":                 // 全部
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=0";
                break;
            case "ans_hot":                 // 热门
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=1";
                break;
            case "ans_puswade":           // 待回答
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=2";
                break;
            case "ans_watting":            // 待采纳
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=3";
                break;
            case "ans_complete":         // 完成
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=4";
                break;
            case "ans_my_ans":            // 我的提问
                // Only this address is URL-encoded, because its query has two parameters. Left
                // raw, "&my=1" would be read as a parameter of the redirect itself rather than of
                // the target. If encoding fails, url keeps its earlier value, which is "" the
                // first time.
                try {
                    url = "http://api.learning.example/Redirect/go?url=" + URLEncoder.encode("http://wap.learning.example/myroom/asknew.html?type=0&my=1", "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case "ans_my_reply":           // 我的回复
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=5";
                break;
            case "ans_my_focus":            // 我关注的问题
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=6";
                break;
            default:
                url = "http://api.learning.example/Redirect/go?url=" + "http://wap.learning.example/myroom/asknew.html?type=1";
                break;
        }
    }

    /**
     * Stores the key so that init can restore it when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY, mValue);
    }

    /**
     * Encodes the given address and puts the redirect prefix in front again. Because url already
     * holds the redirect, the loaded address nests it, for example
     * "…go?url=http%3A%2F%2Fapi.learning.example%2FRedirect…". The cookie and headers are prepared
     * before loadUrl, and the client is attached right after it.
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
     * Shared by the client callbacks. onPageStarted sets it true and onReceivedError clears it, so
     * onPageFinished shows the page only if no error came in between.
     */
    private boolean loadSuccess;
    private WebViewClient webClient = new WebViewClient() {
        // Links whose address contains "asknew/" open in VpAnswerWebviewActivity, with the address
        // under "web_url". Returning true keeps this view on the list, and all other links load in
        // place.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(" --url: " + url);
            if (url.contains("asknew/")) {
                Intent intent = new Intent(getActivity(), VpAnswerWebviewActivity.class);
                intent.putExtra("web_url", url);
                startActivityForResult(intent, UPDATE_ANSWERS_MESSAGE);
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        // During loading both the page and the empty image are hidden. That GONE state is what
        // lets onSupportVisible start another load.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            loadSuccess = true;
            web_modular_webview.setVisibility(View.GONE);
            iv_no_course_data.setVisibility(View.GONE);
            iv_waiting_live.setVisibility(View.VISIBLE);
            LogUtils.w("    ------onPageStarted---- ");
        }

        // The four scripts run after every finish, error included, and each removes a page element
        // by id. Each is its own loadUrl call, so one element that is missing does not stop the
        // other removals.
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

        // Stops the load and shows the empty image. Clearing loadSuccess keeps the later
        // onPageFinished from showing the page again.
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

    /* 回调刷新页面 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever page the view currently holds rather than calling jumpToWebView, so the
        // cookie and headers are not set up again.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == UPDATE_ANSWERS_MESSAGE) {
            if (!TextUtils.isEmpty(url)) {
                web_modular_webview.reload();
            }
        }
        LogUtils.w("    ---onActivityResult ");
    }

    /**
     * The visibility check makes loading happen once per success. The first time the fragment is
     * shown, the view is not VISIBLE, so the page loads. After a successful load it is VISIBLE,
     * and returning to the fragment does nothing. After an error, or while loading, it is GONE, so
     * each return starts a new load.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.w("    ---onSupportVisible --  ");
        if (!TextUtils.isEmpty(mValue) && web_modular_webview != null
                && web_modular_webview.getVisibility() != View.VISIBLE) {
            jumpToWebView(url);
        }

    }
}
