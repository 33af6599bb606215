/*
 * Parsed del_black_list socket frame: the outer object only wraps UserBean, and the uid string
 * inside it is the only value taken from the frame.
 */
package com.welberia.ebanhui_android.entity;

/**
 * Websocket "del_black_list": {"type":"del_black_list","user":{"uid":..}}.
 */
public class DelBlankEntity {

    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
