/*
 * Maps the room selection answer in three levels. The outer object wraps DataBean, which pairs the
 * new jwt with a RoomInfoBean describing the chosen room. All values, including numeric ones, are
 * held as Strings with no logic, so any conversion is left to callers.
 */
package com.welberia.ebanhui_android.entity;

/**
 * Answer of Classroom/select: {"data":{"jwt":..,"roomInfo":{"crid":..,"crname":..,"domain":..,
 * "enddate":..,"isschool":..,"property":..,"uid":..}}}.
 * jwt replaces the sign-in jwt; enddate is the room's expiry in epoch seconds.
 */
public class ClassroomSelectEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stays null if the answer omits jwt or data, so reading it requires checking both levels.
         */
        private String jwt;
        private RoomInfoBean roomInfo;

        public String getJwt() {
            return jwt;
        }

        public void setJwt(String jwt) {
            this.jwt = jwt;
        }

        public RoomInfoBean getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(RoomInfoBean roomInfo) {
            this.roomInfo = roomInfo;
        }

        public static class RoomInfoBean {

            /**
             * Every getter returns the value exactly as stored; nothing here trims or converts it.
             */
            private String crid;
            private String crname;
            /**
             * The domain is kept as text; nothing here validates it.
             */
            private String domain;
            /**
             * Epoch seconds stored as text, so comparing with System.currentTimeMillis needs
             * parsing and scaling; for example, "1000" becomes 1000000 ms.
             */
            private String enddate;
            /**
             * isschool and property are kept as raw text, and this class attaches no meaning to
             * their values.
             */
            private String isschool;
            private String property;
            private String uid;

            public String getCrid() {
                return crid;
            }

            public void setCrid(String crid) {
                this.crid = crid;
            }

            public String getCrname() {
                return crname;
            }

            public void setCrname(String crname) {
                this.crname = crname;
            }

            public String getDomain() {
                return domain;
            }

            public void setDomain(String domain) {
                this.domain = domain;
            }

            public String getEnddate() {
                return enddate;
            }

            public void setEnddate(String enddate) {
                this.enddate = enddate;
            }

            public String getIsschool() {
                return isschool;
            }

            public void setIsschool(String isschool) {
                this.isschool = isschool;
            }

            public String getProperty() {
                return property;
            }

            public void setProperty(String property) {
                this.property = property;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }
    }
}
