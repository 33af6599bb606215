// Stand-in for Umeng U-Share (com.umeng.socialize): sharing reports success for the first offered platform instead of showing a share panel.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Unlike U-Share, open() shows no share panel; it only logs, then reports start and result for the
 * first listed platform.
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        if (displayList.length == 0) {
            return;
        }
        final SHARE_MEDIA platform = displayList[0];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("ShareAction", "share to " + platform + ": " + media);
                if (listener != null) {
                    listener.onStart(platform);
                    listener.onResult(platform);
                }
            }
        });
    }
}
