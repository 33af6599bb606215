/*
 * Serializable holder of one upload's file path, length, k value and md5, all set once in the
 * constructor and only read afterwards through getters.
 */
package com.welberia.ebanhui_android.uploadfile;

import java.io.Serializable;

/**
 * 待上传的视频文件：路径、长度、上传凭证 k 和文件的 md5
 */
public class FileInfo implements Serializable {
    private String filePath;
    private long fileLength;
    private String k;
    private String md5;

    public FileInfo(String filePath, long fileLength, String k, String md5) {
        this.filePath = filePath;
        this.fileLength = fileLength;
        this.k = k;
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getK() {
        return k;
    }

    public String getMd5() {
        return md5;
    }
}
