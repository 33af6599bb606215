/*
 * Dialog-style list of a live class's attachments. The caller passes "haveAttachment" and, when it
 * is true, a serialized AttachmentListEntity under "attachmentList". The titles fill a plain list,
 * and a tap hands that item's URL to whichever app handles ACTION_VIEW.
 */
package com.welberia.ebanhui_android.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.AttachmentListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的课件附件（对话框样式）：列出老师推送的附件，点击用系统打开（下载）；
 * 没有附件（extra "haveAttachment" 为 false）时显示“暂无附件”。
 */
public class AttachmentDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_dialog);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is sized to 80% of each screen dimension; on a 1080x1920 screen that comes to
        // 864x1536.
        params.width = (int) (metrics.widthPixels * 0.8);
        params.height = (int) (metrics.heightPixels * 0.8);
        getWindow().setAttributes(params);

        findViewById(R.id.iv_attachment_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView lvAttachment = (ListView) findViewById(R.id.lv_attachment);
        // When the flag is false or missing, the list is hidden, the empty message is shown, and
        // the method returns before the entity extra is read.
        if (!getIntent().getBooleanExtra("haveAttachment", false)) {
            lvAttachment.setVisibility(View.GONE);
            findViewById(R.id.tv_no_attachment).setVisibility(View.VISIBLE);
            return;
        }
        AttachmentListEntity entity = (AttachmentListEntity) getIntent().getSerializableExtra("attachmentList");
        final ArrayList<AttachmentListEntity.DataBean> attachments = entity.getData();
        // names is built in the same order as attachments, so a clicked position indexes the
        // matching attachment.
        List<String> names = new ArrayList<>();
        for (AttachmentListEntity.DataBean attachment : attachments) {
            names.add(attachment.getTitle());
        }
        lvAttachment.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        lvAttachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachments.get(position).getUrl())));
            }
        });
    }
}
