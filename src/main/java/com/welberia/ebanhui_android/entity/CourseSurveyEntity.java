/*
 * Maps the survey answer, whose data is nested twice. The outer DataBean carries the status and a
 * SurveyBean holding the display flag and the address.
 */
package com.welberia.ebanhui_android.entity;

/**
 * Answer of Course/getSurvey: {"data":{"status":1,"data":{"mustdisplay":1,"url":..}}}; status 0 means
 * no survey for this course.
 */
public class CourseSurveyEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int status;
        /**
         * Has the same name as the outer data field but a different type; it is null when no
         * survey is sent.
         */
        private SurveyBean data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public SurveyBean getData() {
            return data;
        }

        public void setData(SurveyBean data) {
            this.data = data;
        }

        public static class SurveyBean {

            /**
             * An int flag that reads 0 when absent.
             */
            private int mustdisplay;
            /**
             * The survey page address as text; nothing here checks it.
             */
            private String url;

            public int getMustdisplay() {
                return mustdisplay;
            }

            public void setMustdisplay(int mustdisplay) {
                this.mustdisplay = mustdisplay;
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
