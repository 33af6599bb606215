/*
 * Requests media information from an AV transport service and rebroadcasts the reply as an Android
 * broadcast with the action "mediaInfo". The media duration goes in the extra "duration" and the
 * current URI metadata in "uriData". Failures are ignored.
 */
package callback.dlna;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.GetMediaInfo;
import org.fourthline.cling.support.model.MediaInfo;

public class GetTvInfo extends GetMediaInfo {
    private Handler handler;
    private Activity activity;

    public GetTvInfo(Service service) {
        super(service);
    }

    public GetTvInfo(Service service, Handler handler, Activity activity) {
        super(service);
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

    @Override
    public void received(ActionInvocation invocation, MediaInfo mediaInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("duration", mediaInfo.getMediaDuration());
        bundle.putString("uriData", mediaInfo.getCurrentURIMetaData());
        Intent intent = new Intent("mediaInfo");
        intent.putExtras(bundle);
        // The broadcast is sent through the Activity given to the three-argument constructor, so
        // that Activity must be non-null when a reply arrives.
        activity.sendBroadcast(intent);
    }


}
