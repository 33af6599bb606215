package com.welberia.ebanhui_android.bean;

import java.util.List;

/**
 * Websocket "chatlist": {"type":"chatlist","chatlist":["{groupMsg json}",...]}; each entry is
 * itself the JSON text of a groupMsg.
 */
public class ChartHistoryMsgsEntity {

    private List<String> chatlist;

    public List<String> getChatlist() {
        return chatlist;
    }

    public void setChatlist(List<String> chatlist) {
        this.chatlist = chatlist;
    }
}
