package com.welberia.ebanhui_android.bean;

/**
 * Websocket "gag": {"type":"gag","gag":true,"content":..}, group chat
 * closed (true) or opened again.
 */
public class ChartGapEntity {

    private boolean gag;
    private String content;

    public boolean isGag() {
        return gag;
    }

    public void setGag(boolean gag) {
        this.gag = gag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
