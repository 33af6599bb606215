/*
 * Lists the names of the plain files directly inside EbhApplication.APP_PATH_ROOT, one per row.
 * The folder is read once, in onCreate.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.EbhApplication;
import com.welberia.ebanhui_android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的下载：列出下载目录里的文件。
 */
public class MyDownloadActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("我的下载");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> names = new ArrayList<>();
        File[] files = new File(EbhApplication.APP_PATH_ROOT).listFiles();
        // listFiles returns null when the path does not exist, is not a directory or cannot be
        // read; the list then stays empty and the empty view shows.
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped and not searched; names appear in whatever order
                // listFiles returns.
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_download);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(findViewById(R.id.tv_download_empty));
    }

    @Override
    public int getLayOutId() {
        return R.layout.activity_my_download;
    }
}
