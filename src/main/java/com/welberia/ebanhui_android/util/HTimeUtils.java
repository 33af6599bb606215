package com.welberia.ebanhui_android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 消息列表的日期
 */
public class HTimeUtils {

    /**
     * @param dateline 秒
     * @param compare  true 返回用于比较是否同一天的 "yyyy-MM-dd"，false 返回显示用的 "yyyy年MM月dd日"
     * @return 无法解析时为 null
     */
    public static String getTime(String dateline, boolean compare) {
        long seconds;
        try {
            seconds = Long.parseLong(dateline.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        String pattern = compare ? "yyyy-MM-dd" : "yyyy年MM月dd日";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
