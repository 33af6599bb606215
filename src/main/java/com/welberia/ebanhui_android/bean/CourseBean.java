/*
 * Plain holder for one course tile; every field, including the lesson count, is kept as a String.
 */
package com.welberia.ebanhui_android.bean;

/**
 * One course (folder) tile: folderid, foldername, img (cover url), coursewarenum (lessons in it).
 */
public class CourseBean {

    private String folderid;
    private String foldername;
    /**
     * The image address is stored as text; nothing in this class loads or checks it.
     */
    private String img;
    /**
     * Kept as a String, so it can be shown directly, but arithmetic on it needs Integer.parseInt
     * first.
     */
    private String coursewarenum;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCoursewarenum() {
        return coursewarenum;
    }

    public void setCoursewarenum(String coursewarenum) {
        this.coursewarenum = coursewarenum;
    }
}
