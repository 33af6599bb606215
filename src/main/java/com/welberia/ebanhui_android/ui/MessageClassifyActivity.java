/*
 * onCreate sends one request for the first page of notices with the stored JWT, and the listener
 * fills the list view from the reply. When the reply holds at least one notice, the id of its
 * first entry is saved under "noticeid". The activity then marks its result RESULT_OK so the
 * caller can refresh. A failed request is only logged; it leaves the list on its empty view and
 * sets no result.
 */
package com.welberia.ebanhui_android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welberia.ebanhui_android.BaseActivity;
import com.welberia.ebanhui_android.R;
import com.welberia.ebanhui_android.adpter.MessageColumnAdapter;
import com.welberia.ebanhui_android.constance.AppConstance;
import com.welberia.ebanhui_android.entity.NoticeListEntity;
import com.welberia.ebanhui_android.nohttp.HttpListener;
import com.welberia.ebanhui_android.nohttp.JavaBeanRequest;
import com.welberia.ebanhui_android.util.Constants;
import com.welberia.ebanhui_android.util.LogUtils;
import com.welberia.ebanhui_android.util.SharePreUtil;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

/**
 * 消息：网校通知列表；看过后记下最新通知的 id，"我的"页的红点随之消失。
 */
public class MessageClassifyActivity extends BaseActivity {

    private ListView lvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvMessage = (ListView) findViewById(R.id.lv_message);
        // The empty view also covers the time before the reply arrives, since no adapter is set
        // until then.
        lvMessage.setEmptyView(findViewById(R.id.tv_message_empty));

        Request<NoticeListEntity> request = new JavaBeanRequest<>(Constants.URL_PASSPORT_NOTICE_LIST, NoticeListEntity.class);
        request.addHeader("authorization", (String) SharePreUtil.getData(this, AppConstance.JWT, ""));
        request.add("p", "1");
        request(5, request, noticeListHttpListener, true, true);
    }

    private HttpListener<NoticeListEntity> noticeListHttpListener = new HttpListener<NoticeListEntity>() {
        @Override
        public void onSucceed(int what, Response<NoticeListEntity> response) {
            ArrayList<NoticeListEntity.DataBean.ListBean> list = response.get().getData().getList();
            if (list == null) {
                // A null list becomes an empty one, so the adapter always gets a list and the
                // empty view shows.
                list = new ArrayList<>();
            }
            lvMessage.setAdapter(new MessageColumnAdapter(MessageClassifyActivity.this, list));
            if (list.size() > 0) {
                // With no notices, the previously stored id is kept unchanged.
                SharePreUtil.saveData(MessageClassifyActivity.this, "noticeid", list.get(0).getNoticeid());
            }
            // Set even when the list is empty, so the caller refreshes after any successful reply.
            setResult(RESULT_OK);
        }

        @Override
        public void onFailed(int what, Response<NoticeListEntity> response) {
            LogUtils.w("onFailed: " + response.getException().getMessage());
        }
    };

    @Override
    public int getLayOutId() {
        return R.layout.activity_message_classify;
    }
}
