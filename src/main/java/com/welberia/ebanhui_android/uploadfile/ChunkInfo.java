/*
 * Carries one split piece of an upload from the splitting thread to the main-thread handler: its
 * zero-based index, the total piece count and the file holding its bytes.
 */
package com.welberia.ebanhui_android.uploadfile;

import java.io.File;

public class ChunkInfo {
    private int currentNum;
    private int totaolNum;
    private File file;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    public int getTotaolNum() {
        return totaolNum;
    }

    public void setTotaolNum(int totaolNum) {
        this.totaolNum = totaolNum;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
