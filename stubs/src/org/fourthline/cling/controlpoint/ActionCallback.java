// Stand-in for Cling (org.fourthline.cling): runs one action on a handed-in device's service and answers success() or failure().
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;

public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    /**
     * Fails with 404 when the service's device is not (or no longer) known to the control point, with 500 when
     * the device refuses the action.
     */
    @Override
    public void run() {
        Service service = actionInvocation.getService();
        if (controlPoint == null || !controlPoint.getDevices().contains(service.getDevice())) {
            failure(actionInvocation, new UpnpResponse(404, "Not Found"), "Device not found");
            return;
        }
        String error = service.execute(actionInvocation);
        if (error != null) {
            failure(actionInvocation, new UpnpResponse(500, "Internal Server Error"), error);
            return;
        }
        success(actionInvocation);
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
