/*
 * Holds the jwt string of the Passport/key2jwt answer inside one DataBean; getData stays null when
 * the answer has no data object.
 */
package com.welberia.ebanhui_android.entity;

/**
 * Answer of Passport/key2jwt: {"data":{"jwt":..}}.
 */
public class Key2jwtEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String jwt;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }
    }
}
