package com.welberia.ebanhui_android.bean;

/**
 * One tile of the service grid: picture and title.
 */
public class ServiceBean {

    private int imgId;
    private String title;

    public ServiceBean(int imgId, String title) {
        this.imgId = imgId;
        this.title = title;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTitle() {
        return title;
    }
}
