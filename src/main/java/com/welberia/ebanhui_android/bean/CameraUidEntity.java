package com.welberia.ebanhui_android.bean;

import android.view.View;

import com.welberia.ebanhui_android.widget.media.IjkVideoView;

/**
 * One other student's stream shown in the landscape camera strip: whose it is, the row view added
 * to the strip and the player inside it.
 */
public class CameraUidEntity {
    private String uid;
    private View view;
    private IjkVideoView video;
    private boolean openCam;

    public CameraUidEntity(String uid, View view, IjkVideoView video, boolean openCam) {
        this.uid = uid;
        this.view = view;
        this.video = video;
        this.openCam = openCam;
    }

    public String getUid() {
        return uid;
    }

    public View getView() {
        return view;
    }

    public IjkVideoView getVideo() {
        return video;
    }
}
