package com.welberia.ebanhui_android.bean;

import org.json.JSONObject;

/**
 * Websocket "login", sent when the socket opens:
 * {"type":"login","key":..,"cwid":..,"cam":true,"mic":true}.
 * key is the user's session key, cwid the live course; cam and mic tell the room that this client
 * has a camera and a microphone for video interaction.
 */
public class ChartLoginEntity {
    private String type;
    private String key;
    private String cwid;
    private boolean cam;
    private boolean mic;

    public ChartLoginEntity(String type, String key, String cwid, boolean cam, boolean mic) {
        this.type = type;
        this.key = key;
        this.cwid = cwid;
        this.cam = cam;
        this.mic = mic;
    }

    /**
     * 返回json对象
     */
    public JSONObject toJSONObj() {
        JSONObject chartLoginJsonObj = new JSONObject();
        try {
            chartLoginJsonObj.put("type", type);
            chartLoginJsonObj.put("key", key);
            chartLoginJsonObj.put("cwid", cwid);
            chartLoginJsonObj.put("cam", cam);
            chartLoginJsonObj.put("mic", mic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chartLoginJsonObj;
    }
}
