/*
 * Removes every tag with a regex, then trims the remaining text.
 */
package com.welberia.ebanhui_android.util;

public class HtmlUtils {

    /**
     * 去掉 html 标签，返回其中的文字
     */
    public static String StripHT(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }
}
