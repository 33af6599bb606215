/*
 * Maps the attachment list answer. The outer class holds the list, and each DataBean describes one
 * file by its id, title, suffix, size and address.
 */
package com.welberia.ebanhui_android.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of Attachment/list: {"data":[{"attid":..,"title":..,"suffix":..,"size":..,"url":..}]}.
 * Serializable: the whole answer goes to AttachmentDialogActivity.
 */
public class AttachmentListEntity implements Serializable {

    /**
     * Typed as ArrayList rather than List, so the field's declared type is itself Serializable
     * when the answer is passed on.
     */
    private ArrayList<DataBean> data;

    public ArrayList<DataBean> getData() {
        return data;
    }

    public void setData(ArrayList<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable as well; otherwise serializing the outer object throws
     * NotSerializableException at the list entries.
     */
    public static class DataBean implements Serializable {

        private String attid;
        private String title;
        private String suffix;
        /**
         * A long, so sizes beyond the int range fit, and a missing size reads 0.
         */
        private long size;
        private String url;

        public String getAttid() {
            return attid;
        }

        public void setAttid(String attid) {
            this.attid = attid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
