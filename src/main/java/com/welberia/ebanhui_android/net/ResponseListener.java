/*
 * Caller-side result callback. onResponse may throw JSON or parse errors, which ResponseCallback
 * reroutes to onError.
 */
package com.welberia.ebanhui_android.net;

import java.text.ParseException;

import org.json.JSONException;

public interface ResponseListener {
    void onResponse(String response) throws JSONException, ParseException;

    void onError(String message);
}
