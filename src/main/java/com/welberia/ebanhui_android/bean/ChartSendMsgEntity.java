/*
 * Holds one chat message and builds the JSON that is sent. toJSONObj writes type, content,
 * timestamp and cwid, and adds a nested "from" object made by FromBean only when a sender is set.
 * The no-arg constructors with setters let a message be filled field by field, while the full
 * constructors build one in a single step. FromBean.toJSONObj throws and leaves the catching to
 * the outer method.
 */
package com.welberia.ebanhui_android.bean;

import org.json.JSONObject;

/**
 * Websocket "groupMsg", sent by the chat and relayed by the server to the whole room:
 * {"type":"groupMsg","content":..,"timestamp":ms,"cwid":..,
 * "from":{"assistant":..,"avatar":..,"cam":..,"client_id":..,"groupid":..,"mic":..,"name":..,"uid":..}}.
 * Text is sent as is, a picture as "img[url]". The chat lists also hold local rows of other types
 * (tips, the "new_message" divider), which only use type and content.
 */
public class ChartSendMsgEntity {
    private String type;
    private String content;
    private FromBean from;
    private long timestamp;
    private String cwid;

    public ChartSendMsgEntity() {
    }

    /**
     * type is the last argument here, although the JSON writes it first.
     */
    public ChartSendMsgEntity(String content, FromBean from, long timestamp, String cwid, String type) {
        this.content = content;
        this.from = from;
        this.timestamp = timestamp;
        this.cwid = cwid;
        this.type = type;
    }

    /**
     * 返回json对象
     */
    public JSONObject toJSONObj() {
        // Any failing put is caught below and the partly filled object is still returned; for
        // example, a failure at "from" leaves type and content set but no timestamp or cwid.
        JSONObject msgJsonObj = new JSONObject();
        try {
            msgJsonObj.put("type", type);
            msgJsonObj.put("content", content);
            // Local rows such as tips have no sender, so "from" is left out entirely.
            if (from != null) {
                msgJsonObj.put("from", from.toJSONObj());
            }
            // A timestamp that was never set goes out as 0.
            msgJsonObj.put("timestamp", timestamp);
            msgJsonObj.put("cwid", cwid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgJsonObj;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public FromBean getFrom() {
        return from;
    }

    public void setFrom(FromBean from) {
        this.from = from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCwid() {
        return cwid;
    }

    public void setCwid(String cwid) {
        this.cwid = cwid;
    }

    /**
     * The sender, copied from the init message's userinfo; the real name travels as "name".
     */
    public static class FromBean {
        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean mic;
        private String name;
        private String uid;

        public FromBean() {
        }

        public FromBean(boolean assistant, String avatar, boolean cam, String client_id, String groupid,
                        boolean mic, String realname, String uid) {
            this.assistant = assistant;
            this.avatar = avatar;
            this.cam = cam;
            this.client_id = client_id;
            this.groupid = groupid;
            this.mic = mic;
            this.name = realname;
            this.uid = uid;
        }

        /**
         * Package-private and throwing, so the outer toJSONObj catches its errors. With org.json,
         * a put with a null String value removes the key, so a null avatar or name is simply
         * absent from the output.
         */
        JSONObject toJSONObj() throws Exception {
            JSONObject fromJsonObj = new JSONObject();
            fromJsonObj.put("assistant", assistant);
            fromJsonObj.put("avatar", avatar);
            fromJsonObj.put("cam", cam);
            fromJsonObj.put("client_id", client_id);
            fromJsonObj.put("groupid", groupid);
            fromJsonObj.put("mic", mic);
            fromJsonObj.put("name", name);
            fromJsonObj.put("uid", uid);
            return fromJsonObj;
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

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
