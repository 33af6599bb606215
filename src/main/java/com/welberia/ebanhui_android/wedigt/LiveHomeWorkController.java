/*
 * Drives the homework panel of a live session: it fetches exam details for a JSON array of exam
 * ids, fills a list with them, and opens a chosen exam as a web page inside the panel.
 * getHomeWorkList posts the ids, and homeworkListListener fills the adapter and builds statusList,
 * a parallel list of eid, title and status in the same order as the rows. A row click calls
 * initWebView, which rebuilds the web view and loads the finished or the to-do exam page according
 * to the status. Leaving a page through the back button, or through a link to the exam list, calls
 * upDataStatus, which rewrites the matching statuses and hands the list back to the adapter.
 */
package com.welberia.ebanhui_android.wedigt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.Examv2listAdapter;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ExamListEntity;
import com.welberia.ebanhui_android.entity.HomeWorkItem;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.CookX5Util;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.PushFileX5ChromeClient;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.SystemUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveHomeWorkController {
    private final BaseActivity activity;
    private FrameLayout flClickContainer;
    private RelativeLayout rlHomeWorkDetail;
    public ListView listViewHomework;
    private Examv2listAdapter examv2listAdapter;
    /**
     * One entry per list row, at the same index as the adapter data; item clicks read it by
     * position and upDataStatus edits it in place. It stays null until the first non-empty list
     * arrives.
     */
    private List<HomeWorkItem> statusList;
    public ImageView ivNoHomeWork;
    private ImageView ivHomeWorkBack;
    private TextView tvHomeWorkTitle;
    private FrameLayout flWebContainer;
    /**
     * Replaced on every initWebView call; the back button reads it, so it is only usable after a
     * row has been opened.
     */
    public WebView web_modular_webview;
    public PushFileX5ChromeClient chromeClient;
    private LinearLayout homework_gif;
    private ImageView imageView;
    /**
     * Eid of the exam opened last; the WebViewClient needs it when the page links to the exam
     * list, because that link carries no id.
     */
    private int currentEid;
    /**
     * Set true when a page starts and false on a load error; onPageFinished reveals the web view
     * only if no error arrived in between.
     */
    private boolean loadSuccess;

    /**
     * All views are looked up inside the given container. The activity must be a BaseActivity,
     * because requests go through its request method.
     */
    public LiveHomeWorkController(Activity activity, FrameLayout flHomeworkContainer) {
        this.activity = (BaseActivity) activity;
        flClickContainer = (FrameLayout) flHomeworkContainer.findViewById(R.id.fl_click_container);
        rlHomeWorkDetail = (RelativeLayout) flHomeworkContainer.findViewById(R.id.rl_homeWork_detail);
        listViewHomework = (ListView) flHomeworkContainer.findViewById(R.id.listView_homeWork);
        examv2listAdapter = new Examv2listAdapter(activity);
        listViewHomework.setAdapter(examv2listAdapter);
        ivNoHomeWork = (ImageView) flHomeworkContainer.findViewById(R.id.iv_no_homework);
        ivHomeWorkBack = (ImageView) flHomeworkContainer.findViewById(R.id.iv_homeWork_rec_back);
        tvHomeWorkTitle = (TextView) flHomeworkContainer.findViewById(R.id.tv_homeWork_rec_title);
        flWebContainer = (FrameLayout) flHomeworkContainer.findViewById(R.id.fl_web_container);
        // Tapping the overlay hides only the overlay itself.
        flClickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flClickContainer.setVisibility(View.GONE);
            }
        });

        listViewHomework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes statusList, which works because the adapter and statusList
                // are filled from the same list in the same order.
                int status = statusList.get(position).getStatus();
                int eid = statusList.get(position).getEid();
                String title = statusList.get(position).getTitle();
                tvHomeWorkTitle.setText(title);
                rlHomeWorkDetail.setVisibility(View.VISIBLE);
                initWebView(status, eid);
            }
        });

        ivHomeWorkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a finished-exam page with history, the panel closes instead of stepping back,
                // and that exam is marked done. Otherwise the page steps back, or the panel closes
                // when there is no history.
                if (web_modular_webview.canGoBack()) {
                    String url = web_modular_webview.getUrl();
                    if (url.contains("doneexam")) {
                        // The eid is the text between the last slash and the last dot, so a URL
                        // ending in /doneexam/42.html gives 42; parseInt throws if that text is
                        // not a number.
                        String eid = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
                        rlHomeWorkDetail.setVisibility(View.GONE);
                        upDataStatus(Integer.parseInt(eid), "doneexam");
                    } else {
                        web_modular_webview.goBack();
                    }
                } else {
                    rlHomeWorkDetail.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each array element is sent as a repeated eids[] form value, turned into text by
     * concatenation; an element that cannot be read is logged and skipped. The JWT stored in
     * shared preferences, or an empty string, goes in the authorization header.
     */
    public void getHomeWorkList(JSONArray exam) {
        Request<ExamListEntity> request = new JavaBeanRequest<ExamListEntity>("https://api.learnhub.example/Examv2/eids",
                ExamListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(activity, AppConstance
                .JWT, ""));
        for (int i = 0; i < exam.length(); i++) {
            try {
                request.add("eids[]", exam.get(i) + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sent through the activity with what = 0; the result arrives in homeworkListListener.
        activity.request(0, request, homeworkListListener, true, false);
    }

    private HttpListener<ExamListEntity> homeworkListListener = new HttpListener<ExamListEntity>() {
        @Override
        public void onSucceed(int what, Response<ExamListEntity> response) {
            ExamListEntity examListEntity = response.get();
            LogUtils.w(" size: " + examListEntity.getData().getList().size());
            // An empty list shows the no-homework image and hides the list, and statusList keeps
            // its previous contents.
            if (examListEntity.getData().getList().size() == 0) {
                ivNoHomeWork.setVisibility(View.VISIBLE);
                listViewHomework.setVisibility(View.GONE);
            } else {
                listViewHomework.setVisibility(View.VISIBLE);
                // A fresh list is built for each response, so earlier statuses are dropped.
                statusList = new ArrayList<HomeWorkItem>();
                ivNoHomeWork.setVisibility(View.GONE);
                examv2listAdapter.setData(examListEntity.getData().getList());
                ArrayList<ExamListEntity.DataBean.ListBean> examList = examListEntity.getData().getList();
                for (int i = 0; i < examList.size(); i++) {
                    HomeWorkItem homeWorkItem = new HomeWorkItem();
                    ExamListEntity.DataBean.ListBean listBean = examList.get(i);
                    ExamListEntity.DataBean.ListBean.UserAnswerBean userAnswer = listBean.getUserAnswer();
                    int eid = listBean.getExam().getEid();
                    String esubject = listBean.getExam().getEsubject();
                    homeWorkItem.setTitle(esubject);
                    homeWorkItem.setEid(eid);
                    // If reading the answer status throws, for example when the item has no user
                    // answer object, the status becomes -1. initWebView treats that like any
                    // status other than 1 and opens the to-do page.
                    try {
                        int status = userAnswer.getStatus();
                        homeWorkItem.setStatus(status);
                    } catch (Exception e) {
                        homeWorkItem.setStatus(-1);
                    }
                    statusList.add(homeWorkItem);
                }
                examv2listAdapter.setStatus(statusList);
            }
        }

        @Override
        public void onFailed(int what, Response<ExamListEntity> response) {

        }
    };

    /**
     * The previous web view is removed and destroyed before a new one is built. The container is
     * then cleared so it holds only the loading layout, the error image and the new web view,
     * added in that order so the web view is drawn on top.
     */
    public void initWebView(int status, int eid) {
        this.currentEid = eid;
        if (web_modular_webview != null) {
            flWebContainer.removeView(web_modular_webview);
            web_modular_webview.destroy();
        }
        web_modular_webview = new WebView(activity);
        // All three children start hidden, and the WebViewClient callbacks decide which one to
        // show.
        web_modular_webview.setVisibility(View.GONE);
        imageView = new ImageView(activity);
        imageView.setImageResource(R.drawable.enterprise_content_no_data);
        imageView.setVisibility(View.GONE);
        FrameLayout flGifContainer = flWebContainer;
        flGifContainer.removeAllViews();
        homework_gif = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.homework_gif, null);
        homework_gif.setVisibility(View.GONE);
        flGifContainer.addView(homework_gif);
        flGifContainer.addView(imageView);
        flGifContainer.addView(web_modular_webview, new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // This has to follow addView, because the image only has layout parameters once it is in
        // the container. Copying them with wrap content and center gravity centers the error
        // image.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageView.getLayoutParams());
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        String url;

        // Status 1 opens the finished-exam page; every other value, including -1, opens the page
        // for doing the exam. Both go through a redirect endpoint with the eid as the file name.
        if (status == 1) {
            url = "https://api.learnhub.example/Redirect/go?url=http://wap.learnhub.example/myroom/examnew/doneexam/" + eid + ".html";
        } else {
            url = "https://api.learnhub.example/Redirect/go?url=http://wap.learnhub.example/myroom/examnew/doexam/" + eid + ".html";
        }
        LogUtils.w("url: " + url);
        setHeaders();
        initWebViewSettings();
        // The cookie is set for the URL before loading, and the header map from setHeaders goes
        // with the first request.
        CookX5Util.setCookieHeader(activity, url);
        web_modular_webview.loadUrl(url, setHeaders());
        web_modular_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean override;
                // A link ending in examnew.html leads to the exam list: the panel closes, the
                // current exam is marked with status 0, and returning true keeps the web view from
                // loading that link.
                if (url.endsWith("examnew.html")) {
                    rlHomeWorkDetail.setVisibility(View.GONE);
                    upDataStatus(currentEid, "examnew");
                    override = true;
                } else {
                    override = super.shouldOverrideUrlLoading(webView, url);
                }
                return override;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadSuccess = true;
                web_modular_webview.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                homework_gif.setVisibility(View.VISIBLE);
                LogUtils.w("    ------onPageStarted---- ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The web view is shown only when no error arrived after the page started; after
                // an error the error image stays.
                if (loadSuccess) {
                    web_modular_webview.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    homework_gif.setVisibility(View.GONE);
                }
                // These scripts remove four page elements by id. They need the JavaScript that
                // initWebViewSettings enables, and they run after every finished page, including
                // failed ones.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Clearing loadSuccess makes the following onPageFinished keep the error image
                // instead of showing the web view.
                loadSuccess = false;
                web_modular_webview.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                homework_gif.setVisibility(View.GONE);
                LogUtils.e("  -- onReceivedError: ");
            }
        });
        chromeClient = new PushFileX5ChromeClient(activity);
        web_modular_webview.setWebChromeClient(chromeClient);
    }

    //设置头部
    private Map<String, String> setHeaders() {
        // Builds a new map on each call from the stored JWT, or an empty string if none is stored,
        // plus device values from SystemUtil. version, os and broversion all carry the same OS
        // version value.
        String jwt = (String) SharePreUtil.getData(activity, AppConstance.JWT, "");
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("version", "" + SystemUtil.getOsVersion());
        extraHeaders.put("os", "" + SystemUtil.getOsVersion());
        extraHeaders.put("ostype", SystemUtil.OSTYPE);
        extraHeaders.put("authorization", jwt);
        extraHeaders.put("system", "android");
        extraHeaders.put("systemversion", "" + SystemUtil.getSystemversion());
        extraHeaders.put("browser", SystemUtil.OSTYPE);
        extraHeaders.put("broversion", "" + SystemUtil.getOsVersion());
        extraHeaders.put("vendor", "" + SystemUtil.getVendor());
        extraHeaders.put("screen", "" + SystemUtil.getScrrenSize(activity));
        return extraHeaders;
    }

    private void initWebViewSettings() {
        // Must run on the freshly created web view. JavaScript is needed by the element-removing
        // scripts, and LOAD_NO_CACHE makes every visit fetch the page from the network rather than
        // the cache.
        WebSettings webSetting = web_modular_webview.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDisplayZoomControls(false);
    }

    /**
     * Every item with a matching eid is updated, so duplicates all change: examnew sets 0,
     * doneexam sets 1, and any other type changes nothing. The whole list then goes back to the
     * adapter. Before a list has loaded, statusList is null and the call does nothing.
     */
    private void upDataStatus(int eid, String type) {
        if (statusList != null) {
            for (int i = 0; i < statusList.size(); i++) {
                int id = statusList.get(i).getEid();
                if (id == eid) {
                    if (type.equals("examnew")) {
                        statusList.get(i).setStatus(0);
                    }
                    if (type.equals("doneexam")) {
                        statusList.get(i).setStatus(1);
                    }
                }
            }
            examv2listAdapter.setStatus(statusList);
        }
    }
}
