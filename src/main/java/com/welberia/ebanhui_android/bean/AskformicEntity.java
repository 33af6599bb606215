package com.welberia.ebanhui_android.bean;

/**
 * Websocket "askformic": {"type":"askformic","uid":..}, the teacher asks this user
 * to turn on the microphone.
 */
public class AskformicEntity {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
