package com.welberia.ebanhui_android.nohttp;

import com.yanzhenjie.nohttp.rest.Request;

/**
 * 持有 NoHttp 请求队列的界面（BaseActivity、BaseSupportActivity）：Fragment 通过宿主发请求，不论宿主是哪一个。
 */
public interface RequestHost {

    <T> void request(int what, Request<T> request, HttpListener<T> callback, boolean canCancel, boolean isLoading);
}
