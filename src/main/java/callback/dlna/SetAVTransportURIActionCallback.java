/*
 * Sets the media URI and metadata on an AV transport service and reports the result to a Handler
 * as empty messages. On failure the message code depends on type; on success the callback waits
 * two seconds and then sends code 3.
 */
package callback.dlna;

import android.os.Handler;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;

public class SetAVTransportURIActionCallback extends SetAVTransportURI {

    private Handler handler;
    private int type;

    /**
     * uri and metadata are passed on to SetAVTransportURI.
     */
    public SetAVTransportURIActionCallback(Service service, String uri, String metadata, Handler handler, int type) {
        super(service, uri, metadata);
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        // The mapping is type 1 to 16, type 2 to 15 and type 3 to 17. Any other type sends nothing
        // on failure.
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
        try {
            // Blocks the thread running this callback for two seconds before it notifies the
            // Handler. If the sleep is interrupted, message 3 is not sent.
            Thread.sleep(2000);
            handler.sendEmptyMessage(3);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
