/*
 * Beans for the Notice/list answer: DataBean carries the total count as text plus the notice
 * entries, and each ListBean holds four string fields. Every level implements Serializable because
 * a ListBean is passed through an Intent. The nested classes are static, so serializing one entry
 * pulls in no enclosing instance.
 */
package com.welberia.ebanhui_android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of Notice/list: {"data":{"total":"3","list":[{"noticeid":..,"title":..,"message":..,
 * "dateline":..}]}}. A list entry is handed to MessageDetailActivity as a Serializable extra.
 */
public class NoticeListEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Text, not a number: parse it before comparing with list.size(), e.g. "3" for three
         * notices.
         */
        private String total;
        private ArrayList<ListBean> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        public void setList(ArrayList<ListBean> list) {
            this.list = list;
        }

        /**
         * Serialized on its own when handed to the detail screen, so any field added here must
         * itself be Serializable or putting the entry into an Intent fails.
         */
        public static class ListBean implements Serializable {

            private String noticeid;
            private String title;
            private String message;
            private String dateline;

            public String getNoticeid() {
                return noticeid;
            }

            public void setNoticeid(String noticeid) {
                this.noticeid = noticeid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getDateline() {
                return dateline;
            }

            public void setDateline(String dateline) {
                this.dateline = dateline;
            }
        }
    }
}
