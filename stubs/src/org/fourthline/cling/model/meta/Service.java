// Stand-in for Cling (org.fourthline.cling): a service of a handed-in device; it keeps its state variables and carries out the actions of its type on them, in place of the remote device.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.action.ActionInvocation;

import java.util.HashMap;
import java.util.Map;

public class Service {

    public static final String AV_TRANSPORT = "AVTransport";
    public static final String CONNECTION_MANAGER = "ConnectionManager";

    private final String serviceType;
    private final Map<String, String> stateVariables = new HashMap<>();
    private Device device;

    /**
     * An AVTransport starts stopped with no media; a ConnectionManager has connection 0 with status OK.
     */
    public Service(String serviceType) {
        this.serviceType = serviceType;
        if (AV_TRANSPORT.equals(serviceType)) {
            stateVariables.put("TransportState", "NO_MEDIA_PRESENT");
            stateVariables.put("AVTransportURI", "");
            stateVariables.put("AVTransportURIMetaData", "");
            stateVariables.put("CurrentMediaDuration", "00:00:00");
        } else if (CONNECTION_MANAGER.equals(serviceType)) {
            stateVariables.put("CurrentConnectionIDs", "0");
            stateVariables.put("ConnectionStatus", "OK");
        }
    }

    /**
     * This gives the bare type name, unlike Cling, whose getServiceType gives a ServiceType object
     * carrying namespace and version.
     */
    public String getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }

    void setDevice(Device device) {
        this.device = device;
    }

    public String getStateVariable(String name) {
        return stateVariables.get(name);
    }

    public void setStateVariable(String name, String value) {
        stateVariables.put(name, value);
    }

    /**
     * Carries out the action on the state and fills its output; returns null, or the UPnP error text.
     */
    public synchronized String execute(ActionInvocation invocation) {
        String action = invocation.getActionName();
        if (AV_TRANSPORT.equals(serviceType) && "SetAVTransportURI".equals(action)) {
            stateVariables.put("AVTransportURI", invocation.getInput("CurrentURI"));
            stateVariables.put("AVTransportURIMetaData", invocation.getInput("CurrentURIMetaData"));
            stateVariables.put("TransportState", "STOPPED");
            return null;
        }
        if (AV_TRANSPORT.equals(serviceType) && "Stop".equals(action)) {
            if ("NO_MEDIA_PRESENT".equals(stateVariables.get("TransportState"))) {
                return "Transition not available";
            }
            stateVariables.put("TransportState", "STOPPED");
            return null;
        }
        if (AV_TRANSPORT.equals(serviceType) && "GetMediaInfo".equals(action)) {
            invocation.setOutput("CurrentURI", stateVariables.get("AVTransportURI"));
            invocation.setOutput("CurrentURIMetaData", stateVariables.get("AVTransportURIMetaData"));
            invocation.setOutput("MediaDuration", stateVariables.get("CurrentMediaDuration"));
            return null;
        }
        if (CONNECTION_MANAGER.equals(serviceType) && "GetCurrentConnectionInfo".equals(action)) {
            String id = invocation.getInput("ConnectionID");
            for (String known : stateVariables.get("CurrentConnectionIDs").split(",")) {
                if (known.trim().equals(id)) {
                    invocation.setOutput("Status", stateVariables.get("ConnectionStatus"));
                    return null;
                }
            }
            return "Invalid connection reference";
        }
        return "Invalid Action";
    }
}
