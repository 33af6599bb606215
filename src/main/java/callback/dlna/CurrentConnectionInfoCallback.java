/*
 * Asks a UPnP connection manager service, through the cling control point, for details of one
 * connection and only logs the result: the connection ID and status on a reply, or a fixed message
 * on failure. Nothing is returned to or forwarded to other code.
 */
package callback.dlna;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;

public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo {
    private String TAG = "CurrentConnectionInfoCallback";

    /**
     * connectionId is passed on to GetCurrentConnectionInfo.
     */
    public CurrentConnectionInfoCallback(Service service, ControlPoint controlPoint, int connectionId) {
        super(service, controlPoint, connectionId);
    }


    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        Log.e(TAG, "failed");
    }

    @Override
    public void received(ActionInvocation invocation, ConnectionInfo connectionInfo) {
        // The empty-string concatenation turns the ID and status into text for Log.e.
        Log.e(TAG, connectionInfo.getConnectionID() + "");
        Log.e(TAG, connectionInfo.getConnectionStatus() + "");
    }
}
