package callback.dlna;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

/**
 * Sets the renderer's transport URI and reports the outcome to handler as empty messages.
 */
public class SetAVTransportURIActionCallback extends SetAVTransportURI {

    private Handler handler;
    private int type;

    /**
     * paramString1 and paramString2 go to SetAVTransportURI as the URI and its metadata.
     */
    public SetAVTransportURIActionCallback(Service paramService, String paramString1, String paramString2, Handler handler, int type) {
        super(paramService, paramString1, paramString2);
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
        // type picks the failure message: 1 → 16, 2 → 15, 3 → 17; any other type sends nothing.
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
    public void success(ActionInvocation paramActionInvocation) {
        super.success(paramActionInvocation);
        try {
            // The 2000 ms sleep blocks the callback thread, and an interrupt skips message 3.
            Thread.sleep(2000);
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
