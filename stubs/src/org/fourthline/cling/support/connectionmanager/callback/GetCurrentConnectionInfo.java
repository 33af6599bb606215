// Stand-in for Cling support (org.fourthline.cling.support): the ConnectionManager GetCurrentConnectionInfo action; its answer goes to received().
package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ConnectionInfo;

public abstract class GetCurrentConnectionInfo extends ActionCallback {

    private final int connectionID;

    public GetCurrentConnectionInfo(Service service, ControlPoint controlPoint, int connectionID) {
        super(newInvocation(service, connectionID), controlPoint);
        this.connectionID = connectionID;
    }

    private static ActionInvocation newInvocation(Service service, int connectionID) {
        ActionInvocation invocation = new ActionInvocation(service, "GetCurrentConnectionInfo");
        invocation.setInput("ConnectionID", String.valueOf(connectionID));
        return invocation;
    }

    /**
     * Only Status is read, and it is kept as a string; Cling fills every ConnectionInfo field and
     * gives the status as an enum.
     */
    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new ConnectionInfo(connectionID, invocation.getOutput("Status")));
    }

    public abstract void received(ActionInvocation invocation, ConnectionInfo connectionInfo);
}
