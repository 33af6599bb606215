/*
 * Base for Fragmentation host screens. Each instance owns a NoHttp queue and a private cancel
 * sign, and it registers with AppManager on create and unregisters on destroy. request tags every
 * request with that sign and wraps the callback in HttpResponseListener bound to this activity, so
 * destroying the screen cancels all of its queued requests.
 */
package com.welberia.ebanhui_android.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.welberia.ebanhui_android.AppManager;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Fragmentation 宿主界面的基类：设置布局，提供与 BaseActivity 相同的 NoHttp 请求入口。
 */
public abstract class BaseSupportActivity extends SupportActivity implements com.welberia.ebanhui_android.nohttp.RequestHost {

    private RequestQueue mQueue;
    /**
     * Used only for its identity as the cancel sign; there is one per activity, so cancelBySign
     * touches only this screen's requests.
     */
    private Object object = new Object();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayOutId());
        AppManager.getInstance().pushActivity(this);
        mQueue = NoHttp.newRequestQueue(4);
    }

    public abstract int getLayOutId();

    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        // 添加到请求队列。
        request.setCancelSign(object);
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    @Override
    protected void onDestroy() {
        // Cancel first so that no callback for this sign reaches a destroyed screen, then shut the
        // queue down.
        mQueue.cancelBySign(object);
        mQueue.stop();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
