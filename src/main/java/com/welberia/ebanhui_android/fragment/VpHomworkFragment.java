/*
 * Homework tab: the page is CONSTAT_EXAMNEW filled with cwid. Links containing examnew.html?cwid=
 * load in place, and every other link opens VphomeWorkWebviewActivity with UPDATE_PAGE, so a
 * RESULT_OK return reloads the list.
 */
package com.welberia.ebanhui_android.fragment;

import android.content.Intent;

import com.welberia.ebanhui_android.ui.VphomeWorkWebviewActivity;
import com.welberia.ebanhui_android.util.Constants;

/**
 * 课程详情的“作业”tab：本课的作业列表，作业在 VphomeWorkWebviewActivity 中打开。
 */
public class VpHomworkFragment extends VpWebPageFragment {

    @Override
    protected String getPageUrl(String cwid, String folderid) {
        return String.format(Constants.CONSTAT_EXAMNEW, cwid);
    }

    @Override
    protected boolean openLink(String url) {
        if (url.contains("examnew.html?cwid=")) {
            return false;
        }
        Intent intent = new Intent(getActivity(), VphomeWorkWebviewActivity.class);
        intent.putExtra("web_url", url);
        startActivityForResult(intent, UPDATE_PAGE);
        return true;
    }
}
