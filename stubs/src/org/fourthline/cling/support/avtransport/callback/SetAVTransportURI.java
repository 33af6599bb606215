// Stand-in for Cling support (org.fourthline.cling.support): the AVTransport SetAVTransportURI action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {

    public SetAVTransportURI(Service service, String uri, String metadata) {
        super(newInvocation(service, uri, metadata));
    }

    private static ActionInvocation newInvocation(Service service, String uri, String metadata) {
        ActionInvocation invocation = new ActionInvocation(service, "SetAVTransportURI");
        invocation.setInput("InstanceID", "0");
        invocation.setInput("CurrentURI", uri);
        invocation.setInput("CurrentURIMetaData", metadata);
        return invocation;
    }

    /**
     * This is empty here, while Cling's version only logs the success.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }
}
