package com.welberia.ebanhui_android.bean;

/**
 * Last answer of uploadv2.html, once the final chunk is stored: {"status":..}.
 */
public class PostVideoFileBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
