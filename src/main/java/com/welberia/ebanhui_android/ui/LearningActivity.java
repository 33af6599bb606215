/*
 * Shows a web learning page in a WebView, with a no-network image and retry text as the fallback.
 * onCreate sets up the title bar, then either loads the page or shows the fallback, and retry
 * checks the network again. The WebViewClient catches page links: course links open
 * StudentDetailTypeCourseActivity with an id, "more.html" opens StudentMoreActivity, and a login
 * page raises a relogin dialog that clears login flags and returns to LoginnActivity. Both back
 * paths walk the WebView history before closing the activity.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.bean.PlayCourseInfoBean;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.DownLoadUtil;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;

public class LearningActivity extends BaseActivity {

    /**
     * onCreate reads these views right after super.onCreate, so they must already be bound by
     * then; LearningActivity$$ViewInjector fills and clears them.
     */
    @InjectView(R.id.student_detail_course_webView)
    WebView stuWeb;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;
    private DialogUtil dialogUtil;
    private PlayCourseInfoBean playVideoBean;
    /**
     * Created with the activity, so its delayed runnables run on the thread that built it, where
     * touching these views is allowed.
     */
    private Handler handler = new Handler();


    @Override
    public int getLayOutId() {
        return R.layout.activity_learning;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Checks the network once, at creation; the page loads only on the connected branch, and
        // otherwise nothing loads until retry succeeds.
        if (DownLoadUtil.checkNetwork(this)) {
            stuWeb.setVisibility(View.VISIBLE);
            ivNoNetwork.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
            initWeb();
        } else {
            stuWeb.setVisibility(View.GONE);
            ivNoNetwork.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.VISIBLE);
        }
        // showReloginDialog reads this field, but only from a posted runnable, so it is already
        // set when that runs.
        dialogUtil = DialogUtil.getInstance();
        initListener();
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }

    private void initListener() {
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the fallback at once; if the network is still down, the 200 ms post shows
                // it again, so each tap makes it flicker off and back on.
                tvRetry.setVisibility(View.GONE);
                ivNoNetwork.setVisibility(View.GONE);
                if (DownLoadUtil.checkNetwork(LearningActivity.this)) {
                    stuWeb.setVisibility(View.VISIBLE);
                    initWeb();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvRetry.setVisibility(View.VISIBLE);
                            ivNoNetwork.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }
            }
        });
    }

    private void initWeb() {
        String baseUrl = "https://wap.learning.example/myroom/folder.html";
        WebSettings settings = stuWeb.getSettings();
        // JavaScript must be on for the javascript: calls in onPageFinished to remove page
        // elements.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // The cookie header is set before loadUrl so that the first request for the page carries
        // it.
        CookUtil.setCookieHeader(this, baseUrl);
        stuWeb.loadUrl(baseUrl);
        stuWeb.setWebViewClient(webClient);
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("test", "======learn====" + url);
            // Returning true stops the WebView from loading the URL itself; only the last branch
            // lets the default handling decide.
            boolean isHandleOverwrite = true;
            // The checks run in order, so a URL that contains both "common" and "login.html" opens
            // the course screen and never shows the relogin dialog.
            if (url.contains("common")) {
                // The id is the last path segment without its extension. For example,
                // ".../common/4567.html" gives "4567", which is passed on as "fid"; a segment
                // without an extension is taken whole.
                String fid = Utils.lastSegmentWithoutExtension(url);
                Log.i("test", "cwid============" + fid);
                Intent intent = new Intent(LearningActivity.this, StudentDetailTypeCourseActivity.class);
                intent.putExtra("fid", fid);
                startActivity(intent);
            } else if (url.contains("more.html")) {
                Intent intent = new Intent(LearningActivity.this, StudentMoreActivity.class);
                startActivity(intent);
            } else if (url.contains("login.html")) {
                // The login page is not loaded, since the method returns true; after 500 ms the
                // relogin dialog is shown instead.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showReloginDialog();
                    }
                }, 500);
            } else {
                isHandleOverwrite = super.shouldOverrideUrlLoading(view, url);
            }
            return isHandleOverwrite;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.i("test", "pageStart=====" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Each removal is a separate loadUrl call, so if one id is missing on the page, only
            // that script fails and the other removals still run.
            view.loadUrl("javascript:document.getElementById('statusholder').remove();");
            view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
            view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
            view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
            super.onPageFinished(view, url);
            // Runs after every finished page, including later navigations, so the spinner stays
            // hidden once the first page has loaded.
            pbLoding.setVisibility(View.GONE);
        }
    };

    private void showReloginDialog() {
        // The confirm button clears the three login flags, opens LoginnActivity and finishes this
        // screen, so it leaves no way back to the page.
        View dialogView = dialogUtil.createDialog(LearningActivity.this, R.layout.relogin_dialog);
        TextView button = (TextView) dialogView.findViewById(R.id.bt_sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtil.dismiss();
                Intent intent = new Intent(LearningActivity.this, LoginnActivity.class);
                startActivity(intent);
                SharePreUtil.saveData(LearningActivity.this, "hasLogin", false);
                SharePreUtil.saveData(LearningActivity.this, "hasTeacherSelect", false);
                SharePreUtil.saveData(LearningActivity.this, "hasStudentSelect", false);
                finish();
            }
        });
    }

    private void initTitle() {
        tvTitle.setText("在线学习");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On-screen back steps through the web history first and closes the activity only
                // when there is no page left to return to.
                if (stuWeb.canGoBack()) {
                    stuWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same; when there is no web history, the base class
        // handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && stuWeb.canGoBack()) {
            stuWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
