/*
 * Holds the result code and message shared by the add-favourite and delete-favourite answers.
 */
package com.welberia.ebanhui_android.entity;

/**
 * Answer of Favorite/addcourse and Favorite/deletecourse: {"ret":..,"msg":..}.
 */
public class CourseFavoriteEntity {

    /**
     * An int, so a missing ret reads 0.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
