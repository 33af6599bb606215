/*
 * Maps the room list answer into a list of DataBean entries; each entry carries a room's id, name
 * and template as Strings.
 */
package com.welberia.ebanhui_android.entity;

import java.util.List;

/**
 * Answer of Classroom/list: {"data":[{"crid":..,"crname":..,"template":..}]}, the schools (rooms)
 * the signed-in user belongs to.
 */
public class ClassroomListEntity {

    /**
     * Null when the answer has no data array, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String crid;
        private String crname;
        /**
         * Kept as raw text; nothing in this class interprets it.
         */
        private String template;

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

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }
    }
}
