/*
 * Maps the course detail answer in three levels. The outer object wraps DataBean, which holds the
 * courseware's ids, titles, play addresses and flags. DataBean in turn holds a LiveinfoBean with
 * the live schedule, review window and stream addresses. Every level implements Serializable, so
 * the whole tree can go into an Intent extra. No level converts values, so flags written as "0" or
 * "1" stay Strings and must be compared as text.
 */
package com.welberia.ebanhui_android.entity;

import java.io.Serializable;

/**
 * Answer of Course/detail: {"data":{"cwid":..,"folderid":..,"crid":..,"title":..,"cwname":..,
 * "notice":..,"thumb":..,"logo":..,"islive":"0|1","type":..,"live_type":..,"ism3u8":"0|1",
 * "sourcelink":..,"purl":..,"purl_cam":..,"favorite":fid(0 = not saved),"has_done":percent,
 * "liveinfo":{"starttime":..,"endtime":..,"systime":..,"review":"0|1","review_start":..,
 * "review_end":..,"docplay":..,"camplay":..,"push_url":..,"cdn_type":0|1}}}.
 * Serializable: it is passed on in Intents.
 */
public class CourseDetailEntity implements Serializable {

    /**
     * Null when the answer lacks data, in which case none of the getters below can be reached.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Removing Serializable here or on LiveinfoBean makes serializing the outer object throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private String cwid;
        private String folderid;
        /**
         * cwid, folderid and crid are id Strings that tie the courseware to its course and its
         * room.
         */
        private String crid;
        private String title;
        private String cwname;
        private String notice;
        private String thumb;
        private String logo;
        /**
         * A text flag, so test it with "1".equals(islive); nothing here parses it, and calling a
         * method directly on a null value would throw.
         */
        private String islive;
        private String type;
        private String live_type;
        /**
         * Uses the same text flag form as islive, here for the m3u8 marker.
         */
        private String ism3u8;
        private String sourcelink;
        /**
         * purl and purl_cam are separate play addresses, both plain text that may be null.
         */
        private String purl;
        private String purl_cam;
        /**
         * An int, so a missing value reads 0, which is the same as not saved; any nonzero value is
         * the fid itself.
         */
        private int favorite;
        /**
         * A whole-number percent, for example 45; it reads 0 when absent.
         */
        private int has_done;
        /**
         * Null for answers without liveinfo, so it must be checked before any live field is read.
         */
        private LiveinfoBean liveinfo;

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

        public String getCrid() {
            return crid;
        }

        public void setCrid(String crid) {
            this.crid = crid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCwname() {
            return cwname;
        }

        public void setCwname(String cwname) {
            this.cwname = cwname;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getIslive() {
            return islive;
        }

        public void setIslive(String islive) {
            this.islive = islive;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }

        public String getIsm3u8() {
            return ism3u8;
        }

        public void setIsm3u8(String ism3u8) {
            this.ism3u8 = ism3u8;
        }

        public String getSourcelink() {
            return sourcelink;
        }

        public void setSourcelink(String sourcelink) {
            this.sourcelink = sourcelink;
        }

        public String getPurl() {
            return purl;
        }

        public void setPurl(String purl) {
            this.purl = purl;
        }

        public String getPurl_cam() {
            return purl_cam;
        }

        public void setPurl_cam(String purl_cam) {
            this.purl_cam = purl_cam;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public int getHas_done() {
            return has_done;
        }

        public void setHas_done(int has_done) {
            this.has_done = has_done;
        }

        public LiveinfoBean getLiveinfo() {
            return liveinfo;
        }

        public void setLiveinfo(LiveinfoBean liveinfo) {
            this.liveinfo = liveinfo;
        }

        /**
         * The times, the review flag and the addresses stay Strings; only cdn_type is an int.
         */
        public static class LiveinfoBean implements Serializable {

            /**
             * starttime, endtime and systime are numbers stored as text, so comparing them needs
             * Long.parseLong first; for example, "300" and "100" differ by 200.
             */
            private String starttime;
            private String endtime;
            private String systime;
            /**
             * A text flag in the same form as islive; review_start and review_end bound the review
             * window only as raw text.
             */
            private String review;
            private String review_start;
            private String review_end;
            private String docplay;
            private String camplay;
            /**
             * The stream address is kept as given; nothing here checks it.
             */
            private String push_url;
            /**
             * An int that reads 0 when the answer omits it, so an absent value and the value 0
             * look the same.
             */
            private int cdn_type;

            public String getStarttime() {
                return starttime;
            }

            public void setStarttime(String starttime) {
                this.starttime = starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public void setEndtime(String endtime) {
                this.endtime = endtime;
            }

            public String getSystime() {
                return systime;
            }

            public void setSystime(String systime) {
                this.systime = systime;
            }

            public String getReview() {
                return review;
            }

            public void setReview(String review) {
                this.review = review;
            }

            public String getReview_start() {
                return review_start;
            }

            public void setReview_start(String review_start) {
                this.review_start = review_start;
            }

            public String getReview_end() {
                return review_end;
            }

            public void setReview_end(String review_end) {
                this.review_end = review_end;
            }

            public String getDocplay() {
                return docplay;
            }

            public void setDocplay(String docplay) {
                this.docplay = docplay;
            }

            public String getCamplay() {
                return camplay;
            }

            public void setCamplay(String camplay) {
                this.camplay = camplay;
            }

            public String getPush_url() {
                return push_url;
            }

            public void setPush_url(String push_url) {
                this.push_url = push_url;
            }

            public int getCdn_type() {
                return cdn_type;
            }

            public void setCdn_type(int cdn_type) {
                this.cdn_type = cdn_type;
            }
        }
    }
}
