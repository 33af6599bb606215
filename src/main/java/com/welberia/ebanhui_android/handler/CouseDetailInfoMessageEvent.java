/*
 * Mutable event object that carries a cwid and a folderid together; the constructor sets both, and
 * either can be replaced later through its setter.
 */
package com.welberia.ebanhui_android.handler;

public class CouseDetailInfoMessageEvent {

    private String cwid;
    private String folderid;



    public CouseDetailInfoMessageEvent(String cwid, String folderid) {
        this.cwid = cwid;
        this.folderid = folderid;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }


}
