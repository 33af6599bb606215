/*
 * Adapts the okhttputils string callback to ResponseListener: the body goes to onResponse on
 * success, a message goes to onError on failure, and nothing happens when no listener was given.
 * An exception thrown by onResponse, such as a JSON or parse failure, is caught and reported
 * through onError instead.
 */
package com.welberia.ebanhui_android.net;

import android.util.Log;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ResponseCallback extends StringCallback {
    private ResponseListener mResponseListener;

    public ResponseCallback(ResponseListener responseListener) {
        mResponseListener = responseListener;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        if (mResponseListener != null) {

            Log.i("test", "网络返回错误入口" + e.getMessage());

            // Host-resolution failures become a fixed network-error message. Any other exception
            // passes its raw message, which may be null.
            if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
                mResponseListener.onError("网络错误");
            } else {
                mResponseListener.onError(e.getMessage());
            }
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (mResponseListener != null) {
            try {
                mResponseListener.onResponse(response);
            } catch (Exception e) {
                Log.i("test", "返回结果错误类型" + e.getMessage());
                mResponseListener.onError(e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
