/*
 * Success and failure callback for a request, keyed by its what code.
 */
package com.welberia.ebanhui_android.nohttp;

import com.yanzhenjie.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
