package com.welberia.ebanhui_android.entity;

/**
 * One web module tile of the main screen, built from User/info's modules: type "old" opens the
 * webservice url of appmodules, "new" the module's own (or the school's proxy) page.
 */
public class NetModulesEntity {

    private String modulecode;
    private String classname;
    private String nickname;
    private String netUrl;
    private String type;

    public String getModulecode() {
        return modulecode;
    }

    public void setModulecode(String modulecode) {
        this.modulecode = modulecode;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNetUrl() {
        return netUrl;
    }

    public void setNetUrl(String netUrl) {
        this.netUrl = netUrl;
    }

    public void setType(String type) {
        this.type = type;
    }
}
