package com.welberia.ebanhui_android.constance;

/**
 * 全局常量：SharedPreferences 的键、文件名、广播 action 和学习页地址
 */
public class AppConstance {
    /** 登录后的 jwt，请求头 authorization 使用 */
    public static final String JWT = "jwt";
    /** 登录返回的 key */
    public static final String KEY = "key";
    /** 用户身份（"5" 为教师） */
    public static final String GROUPID = "groupid";
    /** 用户 uid，课程页按 "useruid" 读取 */
    public static final String UID = "useruid";
    /** 网校名称，课程页和充值页按 "rname" 读取 */
    public static final String SCHOOL_NAME = "rname";
    /** 网校子域名 */
    public static final String DO_MAIN = "domain";
    /** 记住的用户名和密码（自动登录） */
    public static final String USER_NAME = "username";
    public static final String USER_PSW = "password";
    /** 保存登录信息的 SharedPreferences 文件名 */
    public static final String SPNAME_LOGIN_INFO = "SP_LOGIN_INFO";
    /** 视频上传失败的广播 */
    public static final String UPLOAD_FILE_FAILD = "com.welberia.ebanhui_android.UPLOAD_FILE_FAILD";
    /** 学习页（课程目录） */
    public static final String WEB_LEARNNING = "http://api.learning.example/Redirect/go?url=http://wap.learning.example/myroom/folder.html";
    /** 横屏聊天列表中未读分隔线的位置 */
    public static int DIVIDER_HOR_LOCATION_NUM = 0;
}
