/*
 * Holds a blacklist message: its type, a uid, and the user entry it concerns, with that user's
 * flags and identifiers. Values are stored as given, and nothing links the outer uid to the nested
 * user's uid.
 */
package com.welberia.ebanhui_android.bean;

public class ChartAddBlackList {

    /**
     * type : BlackList
     */

    private String type;
    /**
     * Null until set; kept as text, unlike the numeric login_time in the user entry.
     */
    private String uid;
    /**
     * Null when the message carries no user entry, so callers must check before reading its
     * fields.
     */
    private UserBean user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Same field set as the user entries in ChartInitEntity, but a separate class, so a field
     * added there is not added here.
     */
    public static class UserBean {
        /**
         * assistant : false
         * avatar :
         * cam : false
         * groupid : local
         * is_black_list : false
         * login_time : 1492772459
         * mic : false
         * open_cam : false
         * open_mic : false
         * raise : false
         */

        private boolean assistant;
        private String avatar;
        private boolean cam;
        /**
         * Not in the sample above; null until set.
         */
        private String client_id;
        private String groupid;
        /**
         * A flag that is never set reads false, the same as an explicit false.
         */
        private boolean is_black_list;
        /**
         * A seconds count stored as an int, whose maximum is 2147483647; the sample 1492772459
         * fits, but a larger count would not.
         */
        private int login_time;
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        private String realname;
        private String uid;

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
        }

        /**
         * Avatar may be an empty string, as in the sample, rather than null, so callers that check
         * only for null still get an empty value.
         */
        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isCam() {
            return cam;
        }

        public void setCam(boolean cam) {
            this.cam = cam;
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
