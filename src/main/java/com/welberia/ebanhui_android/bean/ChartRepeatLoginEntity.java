package com.welberia.ebanhui_android.bean;

/**
 * Websocket "repeat_login": {"type":"repeat_login","msg":..}, the same user
 * signed in elsewhere.
 */
public class ChartRepeatLoginEntity {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
