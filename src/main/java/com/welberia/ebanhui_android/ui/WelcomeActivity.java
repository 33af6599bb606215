/*
 * Shows a splash image chosen by screen size and orientation, waits two seconds, then routes the
 * user to the guide, login or main screen based on flags in shared preferences. When the flags say
 * the user is logged in, it re-posts the saved user name and password through a NoHttp queue.
 * Success, or a failure whose message can't be parsed, opens the main screen. A parsed error
 * instead shows a dialog that wipes the local session and opens login. onDestroy drops the pending
 * delayed task and cancels every request tagged with the shared sign object.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.ErrorEntity;
import com.welberia.ebanhui_android.entity.LoginEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.HttpResponseListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.uploadfile.FolderHelper;
import com.welberia.ebanhui_android.util.CookUtil;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.welberia.ebanhui_android.wedigt.ConfirmAlertDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

public class WelcomeActivity extends Activity {

    private Handler handler = new Handler();
    ImageView ivWelcome;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ivWelcome = (ImageView) findViewById(R.id.iv_welcome);

        // Large and extra-large screens keep free rotation and get the image for the current
        // orientation; if the orientation is neither landscape nor portrait, no image is loaded.
        // Smaller screens are locked to portrait and always get the portrait image.
        if (isPad(EbhApplication.context)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Glide.with(this).load(R.mipmap.welcome_landscap_bg).into(ivWelcome);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Glide.with(this).load(R.mipmap.welcome_bg).into(ivWelcome);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Glide.with(this).load(R.mipmap.welcome_bg).into(ivWelcome);
        }
        // Paired with popActivity in onDestroy, so the activity stays registered only while it
        // lives.
        AppManager.getInstance().pushActivity(this);

        // The queue runs up to four requests at once; onDestroy cancels and stops it.
        mQueue = NoHttp.newRequestQueue(4);


        //停留两秒 才进入下一个页面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread 2000 ms after onCreate; onDestroy removes it, so closing
                // the splash early never starts another screen.
                enterNextActivity();
            }
        }, 2000);
        LogUtils.i("----onCreate----");

    }


    /**
     * Masks out the size bits of screenLayout and compares the ordered size constants: XLARGE (4)
     * >= LARGE (3) is true, while NORMAL (2) is false, as are SMALL and UNDEFINED.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume here is matched by onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 进入下一个页面
     */
    public void enterNextActivity() {
        // Both flags default to false, so a fresh install goes to the guide; hasLogin is only
        // consulted once the guide flag is set.
        boolean hasGuide = (boolean) SharePreUtil.getData(this, "hasGuide", false);
        boolean hasLogin = (boolean) SharePreUtil.getData(this, "hasLogin", false);
        if (hasGuide) {
            if (hasLogin) {
                checkLogin();

            } else {
                startActivity(new Intent(this, LoginnActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        }

    }

    /**
     * 清除本地缓存数据
     */
    private void clearNativeCache(Context context) {
        //清除记住要切换的 身份信息
        SharePreUtil.saveData(context, "hasTeacherSelect", false);
        SharePreUtil.saveData(context, "hasStudentSelect", false);
        // Resetting hasLogin makes the next launch route to the login screen instead of
        // re-checking credentials.
        SharePreUtil.saveData(context, "hasLogin", false);
        SharePreUtil.saveData(context, AppConstance.JWT, "");
        // Serializes a null Folder under the same preference file and key, replacing any stored
        // folder, so a later getFolder returns null.
        FolderHelper.setFolder(context, null, "SP_FOLDER", "FOLDER");
        CookUtil.clearCookie();

    }

    /**
     * 显示对话框
     */
    private void showDeviceLimitDiaglog(String msg) {
        // The dialog can't be dismissed, so its confirm button is the only way on: it clears the
        // session and opens login.
        new ConfirmAlertDialog(this).builder()
                .setTitle("账号失效")
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        clearNativeCache(WelcomeActivity.this);
                        startActivity(new Intent(WelcomeActivity.this, LoginnActivity.class));
                        finish();
                    }
                }).show();
    }

    /**
     * Missing credentials lead to the main screen, not the login screen; only when both values are
     * non-empty is a login request posted.
     */
    private void checkLogin() {

        //读sp
        String username = (String) SharePreUtil.getData(WelcomeActivity.this, AppConstance.USER_NAME, "");
        String password = (String) SharePreUtil.getData(WelcomeActivity.this, AppConstance.USER_PSW, "");

        //判断sp是否为空
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            //不为空，使用NoHttp开始请求
            Request<LoginEntity> request = new JavaBeanRequest<>("https://api.learning.example/Passport/login", LoginEntity.class);
            request.add("username", username);
            request.add("password", password);
            // Request id 0, cancellable, with no loading indicator; the outcome arrives in
            // LoginHttpListener.
            request(0, request, LoginHttpListener, true, false);
        } else {
            //为空 ，进入下一个Activity
            startActivity(new Intent(this, Main2Activity.class));
            finish();
        }
    }

    /**
     * One shared cancel sign for every request made through request(), so onDestroy can cancel
     * them all in a single call.
     */
    private Object object = new Object();

    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // 添加到请求队列。
        request.setCancelSign(object);
        // The callback is wrapped with this activity and the cancel and loading flags before the
        // request is queued.
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    //用于登录的回调
    private HttpListener<LoginEntity> LoginHttpListener = new HttpListener<LoginEntity>() {
        @Override
        public void onSucceed(int what, Response<LoginEntity> response) {
            // The response body isn't read; any success opens the main screen.
            startActivity(new Intent(WelcomeActivity.this, Main2Activity.class));
            finish();

        }

        @Override
        public void onFailed(int what, Response<LoginEntity> response) {

            LogUtils.w("onFailed: " + response.getException().getMessage());

            try {
                // The exception message is expected to hold the server's JSON error body; any
                // exception while parsing or reading it falls to the catch branch, which opens the
                // main screen.
                ErrorEntity errorEntity = JSON.parseObject(response.getException().getMessage(), ErrorEntity.class);
                //弹出对话框

                showDeviceLimitDiaglog(errorEntity.getMsg());
            } catch (Exception e) {
                e.printStackTrace();
                //直接进入下一个页面
                startActivity(new Intent(WelcomeActivity.this, Main2Activity.class));
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the delayed task first keeps enterNextActivity from running after destruction;
        // pending requests are then cancelled before the queue stops.
        handler.removeCallbacksAndMessages(null);
        mQueue.cancelBySign(object);
        mQueue.stop();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
