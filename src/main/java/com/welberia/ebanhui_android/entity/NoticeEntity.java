package com.welberia.ebanhui_android.entity;

/**
 * Answer of Notice/detail: {"data":{one notice, same fields as a Notice/list entry}}.
 */
public class NoticeEntity {

    private NoticeListEntity.DataBean.ListBean data;

    public NoticeListEntity.DataBean.ListBean getData() {
        return data;
    }

    public void setData(NoticeListEntity.DataBean.ListBean data) {
        this.data = data;
    }
}
