package com.welberia.ebanhui_android.bean;

import java.io.Serializable;

/**
 * Identity handed back by a third-party sign-in (WeChat/QQ/Weibo); type is "wx", "qq" or "sina".
 * id is the WeChat unionid. Serializable: it goes to the register and bind screens as an extra.
 */
public class ThirdPlatformCallBackBean implements Serializable {

    private String id;
    private String openid;
    private String type;
    private String sex;
    private String face;
    private String nickname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
