/*
 * Reuses the student course page by copying "folderid" and "foldername" into the "fid" and "name"
 * extras.
 */
package com.welberia.ebanhui_android.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 首页课程列表点进来的课程页：某个课程（folder）下的课件列表，与学生端的课程页相同，
 * 只是入口传的是 "folderid" 和 "foldername"。
 */
public class DetailTypeCourseActivity extends StudentDetailTypeCourseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The extras are copied before super.onCreate, so they are already in place when the
        // parent's onCreate runs.
        intent.putExtra("fid", intent.getStringExtra("folderid"));
        intent.putExtra("name", intent.getStringExtra("foldername"));
        super.onCreate(savedInstanceState);
    }
}
