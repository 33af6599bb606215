// Stand-in for Cling support (org.fourthline.cling.support): the AVTransport Stop action.
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

public abstract class Stop extends ActionCallback {

    public Stop(Service service) {
        super(newInvocation(service));
    }

    private static ActionInvocation newInvocation(Service service) {
        ActionInvocation invocation = new ActionInvocation(service, "Stop");
        invocation.setInput("InstanceID", "0");
        return invocation;
    }

    /**
     * This is empty here, while Cling's version only logs the success.
     */
    @Override
    public void success(ActionInvocation invocation) {
    }
}
