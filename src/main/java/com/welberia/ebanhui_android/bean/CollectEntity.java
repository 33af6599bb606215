/*
 * Maps one page of the saved-courseware list. DataBean wraps the total and the page's entries, and
 * each ListBean is one saved item. ListBean is Comparable, so a page can be ordered with List.sort
 * or Collections.sort, which call compareTo on pairs of entries. compareTo reads only dateline,
 * through toLong.
 */
package com.welberia.ebanhui_android.bean;

import java.util.List;

/**
 * Answer of Favorite/course (p = page of 20): {"data":{"total":"12","list":[{"fid":..,"cwid":..,
 * "folderid":..,"title":..,"foldername":..,"logo":..,"dateline":..}]}} (fid: the favourite's id;
 * folderid: the course the saved courseware belongs to).
 * Entries sort newest saved first (dateline, epoch seconds).
 */
public class CollectEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The total is kept as a String such as "12", so a caller needing a page count must parse
         * it; for example, 12 entries at 20 per page give 1 page.
         */
        private String total;
        private List<ListBean> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Comparable<ListBean> {

            private String fid;
            private String cwid;
            private String folderid;
            private String title;
            private String foldername;
            private String logo;
            private String dateline;

            @Override
            public int compareTo(ListBean other) {
                // The arguments are reversed (other before this) so that larger datelines come
                // first. With this at 100 and other at 200, Long.compare(200, 100) is positive, so
                // this sorts after other.
                return Long.compare(toLong(other.dateline), toLong(dateline));
            }

            /**
             * Turns a dateline into a number for sorting. A null, empty or non-numeric value makes
             * parseLong throw NumberFormatException, which is caught and gives 0, so such entries
             * sort after every entry with a positive dateline.
             */
            private static long toLong(String value) {
                try {
                    return Long.parseLong(value);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }

            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public String getCwid() {
                return cwid;
            }

            public void setCwid(String cwid) {
                this.cwid = cwid;
            }

            public String getFolderid() {
                return folderid;
            }

            public void setFolderid(String folderid) {
                this.folderid = folderid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getFoldername() {
                return foldername;
            }

            public void setFoldername(String foldername) {
                this.foldername = foldername;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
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
