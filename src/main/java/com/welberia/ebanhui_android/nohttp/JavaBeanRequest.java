/*
 * NoHttp POST request that turns the reply body into T with fastjson, or returns the body text
 * unchanged when T is String.
 */
package com.welberia.ebanhui_android.nohttp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RestRequest;

/**
 * POST 请求，返回的 json 解析为 T（T 为 String 时直接返回文本）。
 * 服务器返回非 2xx 时抛出 JSONException，消息为服务器返回的 {"ret":...,"msg":...}，由 HttpResponseListener 处理
 */
public class JavaBeanRequest<T> extends RestRequest<T> {
    private final Class<T> clazz;

    public JavaBeanRequest(String url, Class<T> clazz) {
        super(url, RequestMethod.POST);
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        // A null body becomes an empty string before any check.
        String body = responseBody == null ? "" : new String(responseBody, "UTF-8");
        int code = responseHeaders.getResponseCode();
        // The status check comes before parsing: a 401, for example, throws with its raw body as
        // the message, even when T is String.
        if (code < 200 || code >= 300) {
            throw new JSONException(body);
        }
        if (clazz == String.class) {
            return (T) body;
        }
        return JSON.parseObject(body, clazz);
    }
}
