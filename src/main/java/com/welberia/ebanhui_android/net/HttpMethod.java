/*
 * The two request verbs that OkHttpUtilWrapper.sendStringRequest chooses between.
 */
package com.welberia.ebanhui_android.net;

public enum HttpMethod {
    POST, GET
}
