package com.welberia.ebanhui_android.bean;

/**
 * Websocket "open_camera": {"type":"open_camera","uid":..,"isaudio":false,"pushauth":..}, the teacher
 * let the user in; isaudio true = voice only; pushauth is the stream's auth query.
 */
public class ChartOpenCameraEntity {

    private String uid;
    private boolean isaudio;
    private String pushauth;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isIsaudio() {
        return isaudio;
    }

    public void setIsaudio(boolean isaudio) {
        this.isaudio = isaudio;
    }

    public String getPushauth() {
        return pushauth;
    }

    public void setPushauth(String pushauth) {
        this.pushauth = pushauth;
    }
}
