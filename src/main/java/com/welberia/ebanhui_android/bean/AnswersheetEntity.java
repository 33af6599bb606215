/*
 * Holds an answer-sheet type and choice and builds a JSON object from them; choice can be set only
 * through the two-argument constructor.
 */
package com.welberia.ebanhui_android.bean;

import org.json.JSONObject;

public class AnswersheetEntity {
    private String type;
    private String choice;

    public AnswersheetEntity(String type, String choice) {
        this.type = type;
        this.choice = choice;
    }

    public AnswersheetEntity() {
    }

    /**
     * 返回json对象
     */
    public JSONObject toJSONObj() {
        JSONObject answersheetJsonObj = new JSONObject();
        // put drops the key when its value is null, so an unset field is left out; any exception
        // is printed and the object built so far is still returned.
        try {

            answersheetJsonObj.put("type", type);
            answersheetJsonObj.put("choice", choice);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return answersheetJsonObj;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "AnswersheetEntity{" +
                "choice='" + choice + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
