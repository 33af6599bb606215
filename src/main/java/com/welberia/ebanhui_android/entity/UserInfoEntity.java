/*
 * Beans for the User/info answer. DataBean holds the profile strings and an ExtendBean, which adds
 * the score sum, ltime, the raw appmodules text and the list of ModulesBean tiles. The nesting
 * mirrors the JSON, and each property is bound through its getter and setter name, so those names
 * must keep matching the keys. Most values arrive as strings, numbers included, and callers must
 * parse them.
 */
package com.welberia.ebanhui_android.entity;

import java.util.List;

/**
 * Answer of User/info: {"data":{"realname":..,"username":..,"face":..,"credit":..,
 * "extend":{"scoresum":..,"ltime":..,"appmodules":"{json}","modules":[{"modulecode":..,
 * "nickname":..,"classname":..,"available":"1","url":..}]}}}.
 */
public class UserInfoEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String realname;
        private String username;
        private String face;
        private String credit;
        private ExtendBean extend;

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        public static class ExtendBean {

            /**
             * scoresum arrives quoted and stays a String; change its type only together with every
             * reader of it.
             */
            private String scoresum;
            /**
             * The only numeric field here; a missing ltime reads as 0.0 because the type is a
             * primitive double.
             */
            private double ltime;
            /**
             * A JSON document carried as plain text, not as a nested object. It has to be parsed a
             * second time before its entries can be read, and the old-type module tiles take their
             * webservice url from it.
             */
            private String appmodules;
            /**
             * Stays null when the modules key is absent, so check it before looping.
             */
            private List<ModulesBean> modules;

            public String getScoresum() {
                return scoresum;
            }

            public void setScoresum(String scoresum) {
                this.scoresum = scoresum;
            }

            public double getLtime() {
                return ltime;
            }

            public void setLtime(double ltime) {
                this.ltime = ltime;
            }

            public String getAppmodules() {
                return appmodules;
            }

            public void setAppmodules(String appmodules) {
                this.appmodules = appmodules;
            }

            public List<ModulesBean> getModules() {
                return modules;
            }

            public void setModules(List<ModulesBean> modules) {
                this.modules = modules;
            }

            public static class ModulesBean {

                private String modulecode;
                private String nickname;
                private String classname;
                /**
                 * Compared as text: the server sends "1" for an available module, so a numeric
                 * test needs parsing first.
                 */
                private String available;
                private String url;

                public String getModulecode() {
                    return modulecode;
                }

                public void setModulecode(String modulecode) {
                    this.modulecode = modulecode;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getClassname() {
                    return classname;
                }

                public void setClassname(String classname) {
                    this.classname = classname;
                }

                public String getAvailable() {
                    return available;
                }

                public void setAvailable(String available) {
                    this.available = available;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
