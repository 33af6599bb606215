/*
 * Shows a title bar whose back arrow closes the screen, and puts the fixed string
 * EbhApplication.APP_PATH_ROOT into a text view as the download folder; nothing is read from disk
 * or the network.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;

/**
 * 下载路径：显示下载文件保存的目录。
 */
public class DownloadUrlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("下载路径");
        // The back arrow only finishes this activity, returning to whatever screen started it.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_download_path)).setText(EbhApplication.APP_PATH_ROOT);
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_download_url;
    }
}
