// Stand-in for NoHttp (com.yanzhenjie.nohttp.rest): a request's URL, params, headers and timeouts, turned into an OkHttp POST call.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.BasicBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.URLError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public abstract class Request<T> {
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<Object[]> binaries = new ArrayList<>();
    private final okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
    private Object cancelSign;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private volatile boolean canceled;
    private volatile Call call;

    Request(String url) {
        this.url = url;
    }

    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    /**
     * A request with a binary is sent as a multipart form.
     */
    public void add(String key, BasicBinary binary) {
        binaries.add(new Object[]{key, binary});
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void setCancelSign(Object sign) {
        cancelSign = sign;
    }

    /**
     * In milliseconds.
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * In milliseconds.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Stops the call if it runs; a cancelled request reports nothing more to its listener.
     */
    public void cancel() {
        canceled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
        for (Object[] binary : binaries) {
            ((BasicBinary) binary[1]).cancel();
        }
    }

    /**
     * Turns the response into the result; whatever it throws is the failure handed to onFailed.
     */
    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    Object getCancelSign() {
        return cancelSign;
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * POSTs the params as a form, multipart when a binary was added.
     */
    Call newCall(OkHttpClient client) throws URLError {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new URLError("The url is malformed: " + url);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().headers(headers.build());
        RequestBody body;
        if (binaries.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] param : params) {
                form.add(param[0], param[1]);
            }
            body = form.build();
        } else {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] param : params) {
                form.addFormDataPart(param[0], param[1]);
            }
            for (Object[] binary : binaries) {
                ((BasicBinary) binary[1]).addTo(form, (String) binary[0]);
            }
            body = form.build();
        }
        builder.url(httpUrl).post(body);
        OkHttpClient timedClient = client.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        call = timedClient.newCall(builder.build());
        if (canceled) {
            call.cancel();
        }
        return call;
    }
}
