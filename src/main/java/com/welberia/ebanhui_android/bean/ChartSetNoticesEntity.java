/*
 * Holds the notice text of a set_notice websocket message; notice stays null until it is set or
 * parsed.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "set_notice": {"type":"set_notice","notice":..}.
 */
public class ChartSetNoticesEntity {

    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
