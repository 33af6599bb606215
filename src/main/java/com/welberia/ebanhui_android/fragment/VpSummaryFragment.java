/*
 * Summary tab: loads CONSTAT_SUMMARY filled with cwid, and openLink always returns false, so every
 * link follows the base web client.
 */
package com.welberia.ebanhui_android.fragment;

import com.welberia.ebanhui_android.util.Constants;

/**
 * 课程详情的“概要”tab：课程介绍页。
 */
public class VpSummaryFragment extends VpWebPageFragment {

    @Override
    protected String getPageUrl(String cwid, String folderid) {
        return String.format(Constants.CONSTAT_SUMMARY, cwid);
    }

    @Override
    protected boolean openLink(String url) {
        return false;
    }
}
