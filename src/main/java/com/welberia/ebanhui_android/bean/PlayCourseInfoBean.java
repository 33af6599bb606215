package com.welberia.ebanhui_android.bean;

/**
 * Play state of a course on the learning screen.
 */
public class PlayCourseInfoBean {
}
