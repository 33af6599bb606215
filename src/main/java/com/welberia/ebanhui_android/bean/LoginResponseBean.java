package com.welberia.ebanhui_android.bean;

import java.io.Serializable;

/**
 * Answer of otherlogin/login and otherlogin/register when status is 0: {"status":0,"k":..,
 * "groupid":..}; k is the session key exchanged for a jwt at Passport/key2jwt.
 */
public class LoginResponseBean implements Serializable {

    private String k;
    private String groupid;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }
}
