/*
 * Answer tab: the page is CONSTAT_ASKNEW filled with cwid. A clicked link containing asknew/ opens
 * VpAnswerWebviewActivity for result UPDATE_PAGE; any other link is left to the base web client.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;

import com.welberia.ebanhui_android.ui.VpAnswerWebviewActivity;
import com.welberia.ebanhui_android.util.Constants;

/**
 * 课程详情的“答疑”tab：本课的问答列表，问题详情在 VpAnswerWebviewActivity 中打开。
 */
public class VpAnswerFragment extends VpWebPageFragment {

    @Override
    protected String getPageUrl(String cwid, String folderid) {
        return String.format(Constants.CONSTAT_ASKNEW, cwid);
    }

    @Override
    protected boolean openLink(String url) {
        if (!url.contains("asknew/")) {
            return false;
        }
        Intent intent = new Intent(getActivity(), VpAnswerWebviewActivity.class);
        intent.putExtra("web_url", url);
        startActivityForResult(intent, UPDATE_PAGE);
        return true;
    }
}
