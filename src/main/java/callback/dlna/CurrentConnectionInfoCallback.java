package callback.dlna;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;

/**
 * Queries a ConnectionManager service for one connection's info and only logs the result; nothing
 * is handed back to the caller.
 */
public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo {
    private String TAG = "CurrentConnectionInfoCallback";

    /**
     * paramInt is the connection ID passed to GetCurrentConnectionInfo.
     */
    public CurrentConnectionInfoCallback(Service paramService, ControlPoint paramControlPoint, int paramInt) {
        super(paramService, paramControlPoint, paramInt);
    }


    @Override
    public void failure(ActionInvocation paramActionInvocation, UpnpResponse paramUpnpResponse, String paramString) {
        Log.e(TAG, "failed");
    }

    @Override
    public void received(ActionInvocation paramActionInvocation, ConnectionInfo paramConnectionInfo) {
        // Concatenating with "" turns each value into the String that Log.e requires.
        Log.e(TAG, paramConnectionInfo.getConnectionID() + "");
        Log.e(TAG, paramConnectionInfo.getConnectionStatus() + "");
    }
}
