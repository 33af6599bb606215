package com.welberia.ebanhui_android.entity;

/**
 * State of one homework row of the live class: status -1 never opened, 0 started, 1 done.
 */
public class HomeWorkItem {

    private int eid;
    private String title;
    private int status;

    public int getEid() {
        return eid;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
