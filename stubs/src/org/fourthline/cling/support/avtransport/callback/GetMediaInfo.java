// Stand-in for Cling support (org.fourthline.cling.support): the AVTransport GetMediaInfo action; its answer goes to received().
package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.MediaInfo;

/**
 * Only CurrentURIMetaData and MediaDuration are read here, while Cling builds MediaInfo from the
 * whole output map.
 */
public abstract class GetMediaInfo extends ActionCallback {

    public GetMediaInfo(Service service) {
        super(newInvocation(service));
    }

    private static ActionInvocation newInvocation(Service service) {
        ActionInvocation invocation = new ActionInvocation(service, "GetMediaInfo");
        invocation.setInput("InstanceID", "0");
        return invocation;
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new MediaInfo(invocation.getOutput("CurrentURIMetaData"), invocation.getOutput("MediaDuration")));
    }

    public abstract void received(ActionInvocation invocation, MediaInfo mediaInfo);
}
