/*
 * Reads one notice passed as a Serializable extra and fills three text views from it; there is no
 * network call.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.entity.NoticeListEntity;
import com.welberia.ebanhui_android.util.HTimeUtils;
import com.welberia.ebanhui_android.util.Utils;
import com.githang.statusbar.StatusBarCompat;

/**
 * 公告详情：显示传进来的公告（extra "NoticeListEntity"）的标题、时间和内容。
 */
public class MessageDetailActivity extends BaseActivity {

    @Override
    public int getLayOutId() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.iv_message_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is required: without it, notice is null and the following lines throw. The
        // dateline is turned into a string with "" + before formatting. The message is parsed as
        // HTML, so its tags render as styled text.
        NoticeListEntity.DataBean.ListBean notice =
                (NoticeListEntity.DataBean.ListBean) getIntent().getSerializableExtra("NoticeListEntity");
        ((TextView) findViewById(R.id.tv_message_title)).setText(notice.getTitle());
        ((TextView) findViewById(R.id.tv_message_time)).setText(HTimeUtils.getTime("" + notice.getDateline(), false));
        ((TextView) findViewById(R.id.tv_message_content)).setText(Html.fromHtml(notice.getMessage()));
        // The status bar is recoloured only where Utils.isPad is false and the device runs Android
        // 5.0 (API 21) or later.
        if (!Utils.isPad(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.textColor_269));
        }
    }
}
