package com.welberia.ebanhui_android.entity;

/**
 * Answer of Passport/login: {"data":{"jwt":..,"uid":..,"key":..,"groupid":..}}.
 * key is the session key later used for key2jwt and the live-class socket login; groupid "5" is a
 * teacher.
 */
public class LoginEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String jwt;
        private String uid;
        private String key;
        private String groupid;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }
    }
}
