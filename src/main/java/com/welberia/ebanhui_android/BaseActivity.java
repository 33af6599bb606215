/*
 * Base for screens that sets up and tears down per-activity plumbing. In onCreate it builds a
 * NoHttp queue, registers with AppManager, sets the layout from getLayOutId and injects views.
 * onDestroy undoes these steps in reverse order. Every request queued through request() carries
 * the same cancel sign, so leaving the screen cancels whatever is still pending, while sendRequest
 * hands off to HttpUtil outside this queue.
 */
package com.welberia.ebanhui_android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welberia.ebanhui_android.net.HttpMethod;
import com.welberia.ebanhui_android.net.HttpUtil;
import com.welberia.ebanhui_android.net.ResponseListener;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.HttpResponseListener;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.Map;

import butterknife.ButterKnife;

/**
 * Activity 基类：设置布局并注入控件，提供 NoHttp 请求队列和 OkHttp 表单请求
 */
public abstract class BaseActivity extends AppCompatActivity implements com.welberia.ebanhui_android.nohttp.RequestHost {
    private RequestQueue mQueue;
    /**
     * One cancel sign shared by every request this activity queues; onDestroy cancels by it.
     */
    private Object object = new Object();

    /**
     * 当前界面的布局
     */
    public abstract int getLayOutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must exist before a subclass can call request, and requestThreads is read only
        // here, so its value is fixed for the life of the activity.
        mQueue = NoHttp.newRequestQueue(requestThreads());
        AppManager.getInstance().pushActivity(this);
        // The layout must be set before inject, because injection looks up views in it.
        setContentView(getLayOutId());
        ButterKnife.inject(this);
    }

    /**
     * 请求队列同时执行的请求数；为 1 时请求依次执行，应答按发出的顺序到达
     */
    protected int requestThreads() {
        return 4;
    }

    /**
     * 把请求加入队列；isLoading 时显示等待框，canCancel 时等待框可取消请求
     */
    public <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading) {
        request.setCancelSign(object);
        mQueue.add(what, request, new HttpResponseListener<T>(this, request, callback, canCancel, isLoading));
    }

    public void sendRequest(HttpMethod method, String url, Map<String, String> map, ResponseListener listener) {
        HttpUtil.sendRequest(method, url, map, listener);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the queue stops, so their callbacks do not reach a
        // destroyed activity.
        mQueue.cancelBySign(object);
        mQueue.stop();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
