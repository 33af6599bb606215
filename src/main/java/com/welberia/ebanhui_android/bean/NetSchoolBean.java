package com.welberia.ebanhui_android.bean;

/**
 * A school (room) entry of the older sign-in screen.
 */
public class NetSchoolBean {
}
