/*
 * Holds one "raise" message. action tells whether the user raised or lowered a hand. The nested
 * UserinfoBean keeps only the user's uid, so any other userinfo fields are not held here.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "raise": {"type":"raise","action":"raise"|"unraise","userinfo":{"uid":..}}.
 */
public class ChartRequestRaiseEntity {

    private String action;
    private UserinfoBean userinfo;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public static class UserinfoBean {

        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
