/*
 * Holds one room state message as a tree of plain value objects: the user's own flags and
 * identity, the room configuration, the course details, the client list and the camera list, plus
 * an online count and a time. The same user flags appear at top level, in UserinfoBean, and in
 * each client and camera entry, and nothing here keeps these copies in step. Every value is stored
 * as given. Getters return the stored objects and lists themselves, not copies, so changes made
 * through them affect this entity.
 */
package com.welberia.ebanhui_android.bean;

import java.util.ArrayList;

public class ChartInitEntity {

    /**
     * is_black_list : false
     * room_config : {"allow_raise":false,"checkin":false,"gag":false,"lock":false}
     * type : init
     */

    private CourseBean course;
    /**
     * Top-level blacklist flag; it can differ from userinfo's is_black_list, since both are set
     * separately.
     */
    private boolean is_black_list;
    /**
     * Room switches; null until set, so callers check it before reading the four flags.
     */
    private RoomConfigBean room_config;
    private String type;
    /**
     * Top-level uid; userinfo and each list entry carry their own uid fields.
     */
    private String uid;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; null until
     * set, which callers must tell apart from an empty list.
     */
    private ArrayList<ClientListBean> client_list;
    /**
     * Check-in state at top level, separate from room_config's checkin; the two are set
     * independently.
     */
    private boolean is_checkin;
    /**
     * The top-level assistant, avatar, cam, client_id, groupid and mic fields duplicate those in
     * userinfo, so an update must touch both wherever both are read.
     */
    private boolean assistant;
    private String avatar;
    /**
     * cam and mic here belong to the top-level record; false until set.
     */
    private boolean cam;
    /**
     * Camera entries, each with the same user flags plus pushauth and ebhbrowser; its accessors
     * sit after ClientListBean.
     */
    private ArrayList<CameraListBean> camera_list;
    private String client_id;
    private String groupid;
    private boolean mic;
    /**
     * Text with no sample value above; null until set.
     */
    private String name;
    /**
     * Held as an int and set as given; it is not derived from the size of client_list, so the two
     * may differ.
     */
    private int online_count;
    /**
     * Kept as text, with no parsing here.
     */
    private String time;
    /**
     * Nested user record, null until set; its flags repeat the top-level assistant, cam and mic
     * fields.
     */
    private UserinfoBean userinfo;
    /**
     * Typed as Object, so the stored value stays untyped; callers must check its runtime type
     * before casting, or get a ClassCastException.
     */
    private Object exam;
    /**
     * Also untyped; a cast to a list type fails if the stored value is a map or another type.
     */
    private Object raise_list;

    /**
     * Getter named is_checkin(), unlike the isX getters nearby; it returns the field as stored,
     * false until set.
     */
    public boolean is_checkin() {
        return is_checkin;
    }

    public void setIs_checkin(boolean is_checkin) {
        this.is_checkin = is_checkin;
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

    public CourseBean getCourse() {
        return course;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    /**
     * Returns the top-level flag only, not userinfo's copy.
     */
    public boolean isIs_black_list() {
        return is_black_list;
    }

    public void setIs_black_list(boolean is_black_list) {
        this.is_black_list = is_black_list;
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

    public int getOnline_count() {
        return online_count;
    }

    public void setOnline_count(int online_count) {
        this.online_count = online_count;
    }

    public RoomConfigBean getRoom_config() {
        return room_config;
    }

    public void setRoom_config(RoomConfigBean room_config) {
        this.room_config = room_config;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserinfoBean userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns the stored list itself, not a copy; null until set.
     */
    public ArrayList<ClientListBean> getClient_list() {
        return client_list;
    }

    /**
     * Replaces the stored reference with the given list, which may be null.
     */
    public void setClient_list(ArrayList<ClientListBean> client_list) {
        this.client_list = client_list;
    }

    public Object getExam() {
        return exam;
    }

    public void setExam(Object exam) {
        this.exam = exam;
    }

    /**
     * Returns the untyped raise list as stored; null until set.
     */
    public Object getRaise_list() {
        return raise_list;
    }

    public void setRaise_list(Object raise_list) {
        this.raise_list = raise_list;
    }

    /**
     * Same fields as ClientListBean and the blacklist message's UserBean, but kept as a separate
     * class, so a field added to one is not added to the others.
     */
    public static class UserinfoBean {
        /**
         * assistant : false
         * avatar :
         * cam : false
         * groupid : czteam
         * is_black_list : false
         * login_time : 1492754082
         * mic : false
         * open_cam : false
         * open_mic : false
         * raise : false
         */

        private boolean assistant;
        private String avatar;
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        /**
         * A seconds count in an int, whose limit is 2147483647; the sample 1492754082 fits.
         */
        private int login_time;
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        /**
         * realname and uid are not in the sample; both stay null until set.
         */
        private String realname;
        private String uid;

        /**
         * A second getter for the same field; it and isIs_black_list always return the same value.
         */
        public boolean is_black_list() {
            return is_black_list;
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

        /**
         * Same field as is_black_list(); false until set.
         */
        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Four booleans, all false until set; an empty config reads the same as one with every flag
     * false.
     */
    public static class RoomConfigBean {
        /**
         * allow_raise : false
         * checkin : false
         * gag : false
         * lock : false
         */

        private boolean allow_raise;
        private boolean checkin;
        private boolean gag;
        private boolean lock;

        public boolean isCheckin() {
            return checkin;
        }

        public void setCheckin(boolean checkin) {
            this.checkin = checkin;
        }

        public boolean isLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        /**
         * Read through isAllow_raise; the flag only stores what was set and enforces nothing.
         */
        public boolean isAllow_raise() {
            return allow_raise;
        }

        public void setAllow_raise(boolean allow_raise) {
            this.allow_raise = allow_raise;
        }

        public boolean isGag() {
            return gag;
        }

        public void setGag(boolean gag) {
            this.gag = gag;
        }
    }

    /**
     * Every course field is a String, including counts, prices and 0/1 flags, so callers convert
     * them; Integer.parseInt("23") gives 23, but an empty value such as assistantid in the sample
     * throws NumberFormatException.
     */
    public static class CourseBean {
        /**
         * apppreview : 0
         * assistantid :
         * cdisplayorder : 1
         * cwlength : 23
         * cwsize : 0
         * cwsource : 1
         * dateline : 2016-08-02 09:00:08.0
         * endat : 12:01:41
         * foldername : 今日课程
         * fprice : 10.00
         * isfree : 1
         * islive : 1
         * ism3u8 : 0
         * ispreview : 1
         * isremind : 0
         * isrtmp : 1
         * isschoolfree : 0
         * message : welcome everyone~~
         * open_chatroom : 1
         * remindmsg :
         * remindtime : 0
         * sex : 1
         * status : 1
         * submitat : 12:01:05
         * truedateline : 1470103208
         * viewnum : 14195
         * zannum : 0
         */

        private String apppreview;
        private String assistantid;
        /**
         * An order value as text; string comparison puts "10" before "9", so sort on the parsed
         * int.
         */
        private String cdisplayorder;
        /**
         * This field and several below, such as crid, cwid, cwname, cwurl, face, folderid, liveid
         * and logo, have no sample value above and stay null until set.
         */
        private String checksum;
        private String crid;
        private String cwid;
        /**
         * A length as text, 23 in the sample; Integer.parseInt converts it, and a null or empty
         * value throws NumberFormatException.
         */
        private String cwlength;
        private String cwname;
        private String cwsize;
        private String cwsource;
        private String cwurl;
        /**
         * Formatted date-time text with a trailing fraction, while truedateline holds a seconds
         * count; the two are not checked against each other.
         */
        private String dateline;
        /**
         * Clock time as hour:minute:second text, as is submitat; neither is parsed here.
         */
        private String endat;
        private String face;
        private String folderid;
        private String foldername;
        /**
         * A price as text keeps the two decimals of 10.00; Double.parseDouble would give 10.0,
         * while new BigDecimal("10.00") keeps the scale.
         */
        private String fprice;
        /**
         * The is* fields hold 0 or 1 as text; Boolean.parseBoolean("1") returns false, so a test
         * has to compare with "1" instead.
         */
        private String isfree;
        private String islive;
        private String ism3u8;
        private String ispreview;
        private String isremind;
        private String isrtmp;
        private String isschoolfree;
        private String liveid;
        private String logo;
        /**
         * URL text stored as given; it is neither checked nor built here.
         */
        private String m3u8url;
        private String message;
        /**
         * A flag as text, 1 in the sample, held independently of room_config.
         */
        private String open_chatroom;
        private String realname;
        /**
         * Empty in the sample, so callers may see a blank string rather than null and should
         * handle both.
         */
        private String remindmsg;
        /**
         * A number as text, 0 in the sample; parse it before comparing numerically.
         */
        private String remindtime;
        /**
         * A text code, 1 in the sample; its meaning is not defined in this class.
         */
        private String sex;
        private String sid;
        private String sourceid;
        private String status;
        private String submitat;
        private String summary;
        private String tag;
        private String thumb;
        private String title;
        /**
         * A seconds count as text, 1470103208 in the sample; Integer.parseInt accepts it because
         * it is below 2147483647.
         */
        private String truedateline;
        private String uid;
        private String username;
        /**
         * Counts as text, 14195 and 0 in the sample; Integer.parseInt gives 14195, and a value
         * past 2147483647 throws NumberFormatException.
         */
        private String viewnum;
        private String zannum;

        public String getApppreview() {
            return apppreview;
        }

        public void setApppreview(String apppreview) {
            this.apppreview = apppreview;
        }

        public String getAssistantid() {
            return assistantid;
        }

        public void setAssistantid(String assistantid) {
            this.assistantid = assistantid;
        }

        public String getCdisplayorder() {
            return cdisplayorder;
        }

        public void setCdisplayorder(String cdisplayorder) {
            this.cdisplayorder = cdisplayorder;
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public String getCrid() {
            return crid;
        }

        public void setCrid(String crid) {
            this.crid = crid;
        }

        public String getCwid() {
            return cwid;
        }

        public void setCwid(String cwid) {
            this.cwid = cwid;
        }

        public String getCwlength() {
            return cwlength;
        }

        public void setCwlength(String cwlength) {
            this.cwlength = cwlength;
        }

        public String getCwname() {
            return cwname;
        }

        public void setCwname(String cwname) {
            this.cwname = cwname;
        }

        public String getCwsize() {
            return cwsize;
        }

        public void setCwsize(String cwsize) {
            this.cwsize = cwsize;
        }

        public String getCwsource() {
            return cwsource;
        }

        public void setCwsource(String cwsource) {
            this.cwsource = cwsource;
        }

        public String getCwurl() {
            return cwurl;
        }

        public void setCwurl(String cwurl) {
            this.cwurl = cwurl;
        }

        public String getDateline() {
            return dateline;
        }

        public void setDateline(String dateline) {
            this.dateline = dateline;
        }

        public String getEndat() {
            return endat;
        }

        public void setEndat(String endat) {
            this.endat = endat;
        }

        public String getFace() {
            return face;
        }

        public void setFace(String face) {
            this.face = face;
        }

        public String getFolderid() {
            return folderid;
        }

        public void setFolderid(String folderid) {
            this.folderid = folderid;
        }

        public String getFoldername() {
            return foldername;
        }

        public void setFoldername(String foldername) {
            this.foldername = foldername;
        }

        public String getFprice() {
            return fprice;
        }

        public void setFprice(String fprice) {
            this.fprice = fprice;
        }

        /**
         * Returns "1" or "0" text, not a boolean; a null return means the value was never set.
         */
        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getIslive() {
            return islive;
        }

        public void setIslive(String islive) {
            this.islive = islive;
        }

        public String getIsm3u8() {
            return ism3u8;
        }

        public void setIsm3u8(String ism3u8) {
            this.ism3u8 = ism3u8;
        }

        public String getIspreview() {
            return ispreview;
        }

        public void setIspreview(String ispreview) {
            this.ispreview = ispreview;
        }

        public String getIsremind() {
            return isremind;
        }

        public void setIsremind(String isremind) {
            this.isremind = isremind;
        }

        public String getIsrtmp() {
            return isrtmp;
        }

        public void setIsrtmp(String isrtmp) {
            this.isrtmp = isrtmp;
        }

        public String getIsschoolfree() {
            return isschoolfree;
        }

        public void setIsschoolfree(String isschoolfree) {
            this.isschoolfree = isschoolfree;
        }

        public String getLiveid() {
            return liveid;
        }

        public void setLiveid(String liveid) {
            this.liveid = liveid;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getM3u8url() {
            return m3u8url;
        }

        public void setM3u8url(String m3u8url) {
            this.m3u8url = m3u8url;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Returns text, not a boolean; compare with "1" to test it.
         */
        public String getOpen_chatroom() {
            return open_chatroom;
        }

        public void setOpen_chatroom(String open_chatroom) {
            this.open_chatroom = open_chatroom;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getRemindmsg() {
            return remindmsg;
        }

        public void setRemindmsg(String remindmsg) {
            this.remindmsg = remindmsg;
        }

        public String getRemindtime() {
            return remindtime;
        }

        public void setRemindtime(String remindtime) {
            this.remindtime = remindtime;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getSourceid() {
            return sourceid;
        }

        public void setSourceid(String sourceid) {
            this.sourceid = sourceid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubmitat() {
            return submitat;
        }

        public void setSubmitat(String submitat) {
            this.submitat = submitat;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTruedateline() {
            return truedateline;
        }

        public void setTruedateline(String truedateline) {
            this.truedateline = truedateline;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        /**
         * Returns text; convert it with Integer.parseInt before doing arithmetic, since + on
         * strings concatenates.
         */
        public String getViewnum() {
            return viewnum;
        }

        public void setViewnum(String viewnum) {
            this.viewnum = viewnum;
        }

        public String getZannum() {
            return zannum;
        }

        public void setZannum(String zannum) {
            this.zannum = zannum;
        }
    }

    /**
     * One entry in client_list with the same fields as UserinfoBean; each entry's flags are
     * separate from the top-level ones and from userinfo.
     */
    public static class ClientListBean {
        /**
         * assistant : true
         * avatar :
         * cam : false
         * groupid : czteam
         * is_black_list : false
         * login_time : 1492753331
         * mic : false
         * open_cam : false
         * open_mic : false
         * raise : false
         */

        private boolean assistant;
        private String avatar;
        /**
         * cam and mic are per-entry booleans, false until set, and separate from open_cam and
         * open_mic.
         */
        private boolean cam;
        private String client_id;
        private String groupid;
        private boolean is_black_list;
        /**
         * An int seconds count, as in UserinfoBean; 1492753331 fits below 2147483647.
         */
        private int login_time;
        private boolean mic;
        private boolean open_cam;
        private boolean open_mic;
        private boolean raise;
        /**
         * realname and uid are not in the sample; null until set.
         */
        private String realname;
        private String uid;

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

        /**
         * Per-entry flag, false until set and independent of the top-level is_black_list.
         */
        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }

        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Returns the stored list itself, so adding to it changes this entity's camera list; null
     * until set.
     */
    public ArrayList<CameraListBean> getCamera_list() {
        return camera_list;
    }

    /**
     * Replaces the list reference; the old list is neither cleared nor copied.
     */
    public void setCamera_list(ArrayList<CameraListBean> camera_list) {
        this.camera_list = camera_list;
    }

    /**
     * One entry in camera_list; unlike the other user classes it adds pushauth and ebhbrowser, and
     * the rest of its fields match ClientListBean.
     */
    public static class CameraListBean {
        /**
         * login_time : 1492753331
         * mic : true
         * pushauth : xxx
         * groupid : czteam
         * is_black_list : false
         * raise : false
         * cam : false
         * assistant : true
         * open_cam : false
         * ebhbrowser: true
         * avatar :
         * open_mic : false
         */


        private boolean cam;
        /**
         * Client id as text, null until set and not matched against client_list entries here.
         */
        private String client_id;


        /**
         * True in the sample while cam is false, so the two flags vary independently.
         */
        private boolean mic;
        /**
         * A text value carried only by camera entries; it is stored and returned unchanged.
         */
        private String pushauth;
        /**
         * A boolean, false until set, with getter isEbhbrowser.
         */
        private boolean ebhbrowser;
        private String groupid;
        private int login_time;
        private boolean is_black_list;
        private boolean raise;
        private boolean assistant;
        /**
         * realname and uid have no sample value above; both stay null until set.
         */
        private String realname;
        private String uid;


        /**
         * open_cam and open_mic are flags separate from cam and mic; nothing here keeps a flag and
         * its open_ counterpart in step.
         */
        private boolean open_cam;
        private boolean open_mic;
        private String avatar;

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


        public boolean isMic() {
            return mic;
        }

        public void setMic(boolean mic) {
            this.mic = mic;
        }

        /**
         * Returns the text exactly as stored; null until set.
         */
        public String getPushauth() {
            return pushauth;
        }

        public void setPushauth(String pushauth) {
            this.pushauth = pushauth;
        }

        public boolean isEbhbrowser() {
            return ebhbrowser;
        }

        public void setEbhbrowser(boolean ebhbrowser) {
            this.ebhbrowser = ebhbrowser;
        }

        public String getGroupid() {
            return groupid;
        }

        public void setGroupid(String groupid) {
            this.groupid = groupid;
        }

        public int getLogin_time() {
            return login_time;
        }

        public void setLogin_time(int login_time) {
            this.login_time = login_time;
        }

        public boolean isIs_black_list() {
            return is_black_list;
        }

        public void setIs_black_list(boolean is_black_list) {
            this.is_black_list = is_black_list;
        }

        public boolean isRaise() {
            return raise;
        }

        public void setRaise(boolean raise) {
            this.raise = raise;
        }

        public boolean isAssistant() {
            return assistant;
        }

        public void setAssistant(boolean assistant) {
            this.assistant = assistant;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public boolean isOpen_cam() {
            return open_cam;
        }

        public void setOpen_cam(boolean open_cam) {
            this.open_cam = open_cam;
        }

        public boolean isOpen_mic() {
            return open_mic;
        }

        public void setOpen_mic(boolean open_mic) {
            this.open_mic = open_mic;
        }

        /**
         * Avatar may be empty text, as in the sample, rather than null.
         */
        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
