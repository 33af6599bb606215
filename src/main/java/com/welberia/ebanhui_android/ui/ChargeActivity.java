/*
 * Shows a recharge page in a WebView, with an address built from the id, sid and client extras of
 * the launching intent. onCreate fills the title, then either loads the page through initWeb or,
 * when no network is found, shows the no-network image and a retry text whose click checks the
 * network again. The WebViewClient set in initWeb strips several page elements once a load ends,
 * turns a redirect to a login page into a relogin dialog, hands weixin links to another app and
 * switches to the no-network views on a load error. The Back key walks the WebView's history
 * before it closes the activity.
 */
package com.welberia.ebanhui_android.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Toast;

import butterknife.InjectView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.DialogUtil;
import com.welberia.ebanhui_android.util.DownLoadUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;

/**
 * 充值界面
 */
public class ChargeActivity extends BaseActivity {

    /**
     * id, sid and client come straight from intent extras and are concatenated into the page
     * address, so a missing extra appears there as the text "null".
     */
    private String id;
    private String sid;
    private String client;
    /**
     * Created on the main thread, so every runnable posted here runs on the UI thread and may
     * touch views.
     */
    private Handler handler = new Handler( );
    @InjectView(R.id.charge_webView)
    WebView chargeWeb; //充值界面的webVeiw
    @InjectView(R.id.iv_back)
    ImageView ivBack;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.pb_loading)
    ProgressBar pbLoding;
    @InjectView(R.id.iv_no_network)
    ImageView ivNoNetwork;
    @InjectView(R.id.retry)
    TextView tvRetry;

    private DialogUtil dialogUtil;

    @Override
    public int getLayOutId() {
        return R.layout.activity_charge;
    }

    /**
     * The injected views are used right after super.onCreate, so the base class must have bound
     * them by then.
     */
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null){
            id = intent.getStringExtra("id");
            sid = intent.getStringExtra("sid");
            client = intent.getStringExtra("client");
        }
        initTitle();
        // Offline, the progress bar and WebView are hidden and only the retry views remain;
        // online, the retry views are hidden and the page starts loading.
        if (DownLoadUtil.checkNetwork(this)){ //判断网络是否连接
            tvRetry.setVisibility(View.GONE);
            ivNoNetwork.setVisibility(View.GONE);
            initWeb();
        } else {
            pbLoding.setVisibility( View.GONE );
            chargeWeb.setVisibility(View.GONE);
            tvRetry.setVisibility(View.VISIBLE);
            ivNoNetwork.setVisibility(View.VISIBLE);
        }
        // This is assigned after initWeb, which is fine because the dialog that uses it only opens
        // from a handler post, and that post runs after onCreate returns.
        dialogUtil = DialogUtil.getInstance();
        initListener();
        // The status bar is tinted only on phones running Lollipop or later; tablets and older
        // systems keep the default colour.
        if (!Utils.isPad(ChargeActivity.this)) {//判断是否是pad
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarCompat.setStatusBarColor(ChargeActivity.this, getResources().getColor(R.color.textColor_269));
            }
        }
    }

    /**
     * On a tap the retry views are hidden first. If the network is back, the page reloads through
     * initWeb. If not, the views reappear after 200 ms, so each tap briefly clears them.
     */
    private void initListener() {
        tvRetry.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                tvRetry.setVisibility( View.GONE );
                ivNoNetwork.setVisibility( View.GONE );
                if ( DownLoadUtil.checkNetwork( ChargeActivity.this ) ) {//是否有网络
                    pbLoding.setVisibility( View.VISIBLE );
                    chargeWeb.setVisibility( View.VISIBLE );
                    initWeb( );
                } else {
                    handler.postDelayed( new Runnable( ) {
                        @Override
                        public void run( ) {
                            tvRetry.setVisibility( View.VISIBLE );
                            ivNoNetwork.setVisibility( View.VISIBLE );
                        }
                    }, 200 );
                }
            }
        } );

    }

    /**
     * Each call, first from onCreate and again on every successful retry, re-applies the cookie
     * and installs a fresh WebViewClient in place of the previous one.
     */
    private void initWeb(){
        String url = "https://wap.shop-portal.example/ibuy/"+id+".html?sid="+sid+"&client=" +client;
        LogUtils.w("  -- sid: " + sid + "   --client:  " +client);
        WebSettings webSettings=chargeWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cookie is set for this exact URL before loadUrl, so the first request already
        // carries it.
        CookUtil.setCookieHeader(this, url);
        chargeWeb.loadUrl(url); //加载充值界面
        chargeWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished( WebView view, String url ) {
                // Each javascript: URL runs as a separate script, so if one id is missing from the
                // page, only that removal throws and the other three still run.
                view.loadUrl("javascript:document.getElementById('statusholder').remove();");
                view.loadUrl("javascript:document.getElementById('progresstextholder').remove();");
                view.loadUrl("javascript:document.getElementById('ftsiappholder').remove();");
                view.loadUrl("javascript:document.getElementById('tlbstoolbar').remove();");
                super.onPageFinished(view, url);
                pbLoding.setVisibility( View.GONE );
            }

            @Override
            public boolean shouldOverrideUrlLoading( final WebView webView, String url ) {
                LogUtils.w( "======StudentHomeFragment====" +url);
                // For example, a redirect to any address containing "login.html" is blocked, and
                // half a second later the relogin dialog opens.
                if (url.contains( "login.html" )){  //判断学生端cookie是否过期
                    handler.postDelayed( new Runnable( ) {
                        @Override
                        public void run( ) {
                            showReloginDialog();
                        }
                    },500 );
                }
                else if (url.startsWith("weixin")){
                    Intent intent= new Intent();
                    intent.setAction(Intent. ACTION_VIEW);
                    intent.setData(Uri. parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ChargeActivity.this, "跳转到微信失败", Toast.LENGTH_LONG).show();
                    }
                }else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return true;
            }

            @Override
            public void onPageStarted( WebView view, String url, Bitmap favicon ) {
                super.onPageStarted( view, url, favicon );
                Log.i("test","充值======="+url);
            }

            // On a load error the WebView is hidden and the retry views shown; the retry handler
            // later makes the WebView visible again.
            @Override
            public void onReceivedError( WebView view, int errorCode, String description,
                    String failingUrl ) {
                super.onReceivedError( view, errorCode, description, failingUrl );
                ivNoNetwork.setVisibility( View.VISIBLE );
                tvRetry.setVisibility( View.VISIBLE );
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True for any scheme containing "platformapi/startapp". Above Android M it is also true when
     * the two words appear apart, for example "platformapi/x/startapp"; on M and below that case
     * is false.
     */
    public boolean parseScheme(String scheme){
        if (scheme.contains("platformapi/startapp")){
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            if (scheme.contains("platformapi") && scheme.contains("startapp")){
                return true;
            } else {
                return false;
           }
        }
        return false;
    }

    /**
     * The dialog's confirm button dismisses it, opens the login screen, resets the three stored
     * login and selection flags to false and closes this activity.
     */
    private void showReloginDialog() {
        View view = dialogUtil.createDialog( this, R.layout.relogin_dialog );
        TextView btSure = (TextView) view.findViewById( R.id.bt_sure );
        btSure.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                dialogUtil.dismiss( );
                Intent intent = new Intent( ChargeActivity.this, LoginnActivity.class );
                startActivity( intent );
                SharePreUtil.saveData( ChargeActivity.this, "hasLogin", false );
                SharePreUtil.saveData( ChargeActivity.this, "hasTeacherSelect", false );
                SharePreUtil.saveData( ChargeActivity.this, "hasStudentSelect", false );
                finish();
            }
        } );
    }

    private void initTitle() {
        // The title is the stored "rname" value, and is empty when nothing is stored.
        String schoolName = (String) SharePreUtil.getData(ChargeActivity.this,"rname","");
        tvTitle.setText(schoolName);
        ivBack.setVisibility( View.VISIBLE );
        ivBack.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                finish();
            }
        } );
    }



    /**
     * Back first steps through pages the WebView has visited; only when there is no history does
     * the default handling close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && chargeWeb.canGoBack()) {
            chargeWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
