/*
 * Parses server timestamps given either as seconds or as date-time text, and formats second counts
 * as date or time strings with the China locale in the device's default time zone.
 */
package com.welberia.ebanhui_android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间（秒）的解析与格式化
 */
public class TimeUtil {

    /**
     * 服务器时间转为秒：纯数字按秒读取，否则按 "yyyy-MM-dd HH:mm:ss" 解析；无法解析时为 0
     */
    public static long getSpritStringToDate(String time) {
        if (time == null) {
            return 0;
        }
        time = time.trim();
        // Digit-only strings are taken as seconds directly, e.g. "123" returns 123; a sign or
        // decimal point sends the text to the date parser instead.
        if (time.matches("\\d+")) {
            return Long.parseLong(time);
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            // Integer division drops the millisecond remainder.
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 秒 -> "yyyy-MM-dd HH:mm"
     */
    public static String formateTimeSecond(String seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 秒 -> "HH:mm:ss"
     */
    public static String formateHHMMSSTime(String seconds) {
        return format(seconds, "HH:mm:ss");
    }

    private static String format(String seconds, String pattern) {
        // Seconds are scaled to milliseconds; nothing is caught here, so non-numeric text throws
        // NumberFormatException and null throws NullPointerException.
        long millis = Long.parseLong(seconds.trim()) * 1000;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
