/*
 * Stops playback on an AV transport service and reports the result to a Handler as empty messages.
 * On success the isRePlay flag picks between two codes. On failure type picks the code, using the
 * same mapping as the set-URI callback.
 */
package callback.dlna;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.Stop;

public class StopCallback extends Stop {
    private Handler handler;
    private int type;

    private Boolean isRePlay = false;


    public StopCallback(Service service, Handler handler, Boolean isRePlay, int type) {
        super(service);
        this.handler = handler;
        this.isRePlay = isRePlay;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation invocation,
                        UpnpResponse operation, String defaultMsg) {
        if (type == 1) {
            handler.sendEmptyMessage(16);
        }

        if (type == 2) {
            handler.sendEmptyMessage(15);
        }

        if (type == 3) {
            handler.sendEmptyMessage(17);
        }
    }

    @Override
    public void success(ActionInvocation invocation) {
        super.success(invocation);
        // isRePlay false sends 2 and true sends 14. Because it is a Boolean, a null value throws
        // when it is unboxed here.
        if (!isRePlay)
            handler.sendEmptyMessage(2);
        else handler.sendEmptyMessage(14);
    }

}
