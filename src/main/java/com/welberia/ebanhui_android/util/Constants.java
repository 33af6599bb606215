/*
 * Holds the app's fixed server addresses as string constants. Most API endpoints are built by
 * appending a path to SERVER, and the page and icon templates carry %s placeholders that callers
 * fill in.
 */
package com.welberia.ebanhui_android.util;

public class Constants {
    /**
     * The trailing slash lets every SERVER-based constant append its path without adding a
     * separator, so changing the host here moves all of them at once.
     */
    public static final String SERVER = "https://api.campus.example/";
    public static final String URL_PASSPORT_KEY2JWT = SERVER + "Passport/key2jwt";
    public static final String URL_PASSPORT_LOGIN = SERVER + "Passport/login";
    public static final String URL_PASSPORT_CLASSROOM_SELECT = SERVER + "Classroom/select";
    public static final String URL_PASSPORT_CLASSROOM_ALL = SERVER + "Classroom/all";
    public static final String URL_PASSPORT_CLASSROOM_LIST = SERVER + "Classroom/list";

    /**
     * The User, Safety, Favorite and Notice groups below all hang off SERVER and differ only in
     * the path after it.
     */
    public static final String URL_PASSPORT_USER_UPDATE = SERVER + "User/update";
    public static final String URL_PASSPORT_USER_INFO = SERVER + "User/info";
    public static final String URL_PASSPORT_USER_AVATAR = SERVER + "User/avatar";
    public static final String URL_PASSPORT_USER_PASSWORD = SERVER + "User/password";

    public static final String URL_PASSPORT_SAFETY_MAIL = SERVER + "Safety/mail";
    public static final String URL_PASSPORT_SAFETY_MOBILE = SERVER + "Safety/mobile";
    public static final String URL_PASSPORT_SAFETY_CAPTCHA = SERVER + "Safety/captcha";

    public static final String URL_PASSPORT_FAVORITE_COURSE = SERVER + "Favorite/course";
    public static final String URL_PASSPORT_FAVORITE_ADDCOURSE = SERVER + "Favorite/addcourse";
    public static final String URL_PASSPORT_FAVORITE_DELETECOURSE = SERVER + "Favorite/deletecourse";

    public static final String URL_PASSPORT_NOTICE_LIST = SERVER + "Notice/list";
    public static final String URL_PASSPORT_NOTICE = SERVER + "Notice/detail";
    public static final String URL_PASSPORT_NOTICE_VIEW = SERVER + "Notice/view";

    public static final String URL_PASSPORT_FEEDBACK_ADD = SERVER + "Feedback/add";
    public static final String URL_PASSPORT_STUDYLOG_ADD = SERVER + "Studylog/add";
    public static final String URL_PASSPORT_COURSE_DETAIL = SERVER + "Course/detail";
    public static final String URL_PASSPORT_COURSE_ATTEND = SERVER + "Course/attend";
    /**
     * This host is written out in full rather than built from SERVER, so changing SERVER leaves
     * the upload address as it is.
     */
    public static final String URL_PASSPORT_UPLOAD_IMAGE = "http://up.campus.example/uploadimage.html";

    public static final String URL_HOMEWORK_LIST = SERVER + "Examv2/eids";
    public static final String URL_ATTACHMENT_LIST = SERVER + "Attachment/list";

    /**
     * The page constants from here down are full addresses and do not depend on SERVER.
     */
    public static final String CONSTAT_XUANKE_WEB = "https://wap.campus.example/college/xuanke.html";
    public static final String CONSTAT_SEARCH = "https://xiaoxue.campus.example/college/survey/surveylist.html";


    public static final String CONSTAT_PROFILE_RANK = "https://wap.campus.example/profile/rank.html";
    /**
     * Holds one %s placeholder. For example, String.format with the id 42 gives a page address
     * ending in ?cwid=42.html.
     */
    public static final String CONSTAT_EXAMNEW = "https://wap.campus.example/myroom/examnew.html?cwid=%s.html";
    public static final String CONSTAT_ASKNEW = "https://wap.campus.example/myroom/asknew.html?cwid=%s.html";
    /**
     * The %s stands for the icon file name, which is substituted before the .png suffix.
     */
    public static final String CONSTAT_MIAN_WEB_ICON = "http://static.learnsite.example/ebh/tpl/2016/images/titleico/myroom/90/%s.png";
    /**
     * Matches the start of CONSTAT_EXAMNEW but has no .html suffix or query part.
     */
    public static final String CONSTAT_HOMEWORK_HEADER = "https://wap.campus.example/myroom/examnew";

    public static final String CONSTAT_MAIN_WEB = "https://wap.campus.example/myroom/college.html";
    /**
     * Two placeholders are filled in order, cwid first and then folderid. For example, the
     * arguments 7 and 3 give ...cwid=7&folderid=3.html.
     */
    public static final String  CONSTAT_ASKNEW_ADD = "https://wap.campus.example/myroom/asknew/add.html?cwid=%s&folderid=%s.html";
    /**
     * Ends with "type=", so the caller appends the type value directly after it.
     */
    public static final String CONSTAT_ASKNEW_HEADER = "https://wap.campus.example/myroom/asknew.html?type=";
    /**
     * Ends with "url=", so the target address is appended directly as the value of that query
     * parameter.
     */
    public static final String CONSTAT_REDIRECT_HEADER = "https://api.campus.example/Redirect/go?url=";

    /**
     * The %s fills a path segment before the .html suffix.
     */
    public static final String CONSTAT_SUMMARY = "https://wap.campus.example/app/course/detail/%s.html";


    /**
     * The NOHTTP endpoints, apart from the redirect one, are also built on SERVER.
     */
    public static final String  URL_NOHTTP_METHOD = SERVER + "method";
    public static final String  URL_NOHTTP_REDIRECT_BAIDU =  "http://www.baidu.com";
    public static final String  URL_NOHTTP_POSTBODY =  SERVER + "postBody";
    public static final String  URL_NOHTTP_UPLOAD =  SERVER + "upload";
    public static final String  URL_NOHTTP_JSONARRAY =  SERVER + "jsonArray";
    public static final String  URL_NOHTTP_IMAGE =  SERVER + "image";
    public static final String  URL_NOHTTP_CACHE_IMAGE =  SERVER + "imageCache";
    public static final String  URL_NOHTTP_CACHE_STRING =  SERVER + "cache";
}
