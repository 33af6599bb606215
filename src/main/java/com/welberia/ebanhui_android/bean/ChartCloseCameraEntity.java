package com.welberia.ebanhui_android.bean;

/**
 * Websocket "close_camera": {"type":"close_camera","uid":..}, the user's
 * video interaction ended.
 */
public class ChartCloseCameraEntity {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
