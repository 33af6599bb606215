/*
 * Models the login websocket message in two levels. The outer class holds room-wide values: the
 * online count, the assistant flag and the avatar. The nested UserinfoBean holds the entering
 * member's identity and device flags. Both levels only hold values through getters and setters and
 * contain no logic.
 */
package com.welberia.ebanhui_android.bean;

/**
 * Websocket "login": {"type":"login","online_count":..,"assistant":..,"avatar":..,
 * "userinfo":{"uid":..,"realname":..,"groupid":..,"cam":..,"open_cam":..,"mic":..,"open_mic":..}},
 * another member entered the room.
 */
public class ChatMemberLoginEntity {

    /**
     * Count of members online after this login; as an int it reads 0 when the field is absent.
     */
    private int online_count;
    /**
     * A primitive boolean, so it reads false when the message omits assistant.
     */
    private boolean assistant;
    private String avatar;
    /**
     * Stays null when the message carries no userinfo object, so callers must check it before
     * reading uid or realname.
     */
    private UserinfoBean userinfo;

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    public static class UserinfoBean {

        private String uid;
        private String realname;
        private String groupid;
        /**
         * The four device flags are primitives and read false when absent. cam and open_cam, like
         * mic and open_mic, are separate fields, and neither is derived from the other.
         */
        private boolean cam;
        private boolean open_cam;
        private boolean mic;
        private boolean open_mic;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public boolean isCam() {
            return cam;
        }

        public void setCam(boolean cam) {
            this.cam = cam;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }
    }
}
