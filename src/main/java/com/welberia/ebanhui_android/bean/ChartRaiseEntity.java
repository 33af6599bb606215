/*
 * Plain holder for one allow_raise message, exposing through getters and setters whether raising
 * is allowed and the text that comes with it.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "allow_raise": {"type":"allow_raise","allow_raise":false,"content":..}.
 */
public class ChartRaiseEntity {

    private boolean allow_raise;
    private String content;

    public boolean isAllow_raise() {
        return allow_raise;
    }

    public void setAllow_raise(boolean allow_raise) {
        this.allow_raise = allow_raise;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
