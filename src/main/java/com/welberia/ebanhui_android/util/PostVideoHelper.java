/*
 * Keeps one static PostVideoFileBean; each call to setPostVideoFileBean replaces the previous
 * value.
 */
package com.welberia.ebanhui_android.util;

import com.welberia.ebanhui_android.bean.PostVideoFileBean;

/**
 * 保存最近一次视频上传完成后服务器返回的结果
 */
public class PostVideoHelper {
    private static PostVideoFileBean postVideoFileBean;

    public static void setPostVideoFileBean(PostVideoFileBean bean) {
        postVideoFileBean = bean;
    }
}
