// Stand-in for Cling support (org.fourthline.cling.support): one connection of a renderer's connection manager.
package org.fourthline.cling.support.model;

public class ConnectionInfo {

    private final int connectionID;
    private final String connectionStatus;

    public ConnectionInfo(int connectionID, String connectionStatus) {
        this.connectionID = connectionID;
        this.connectionStatus = connectionStatus;
    }

    public int getConnectionID() {
        return connectionID;
    }

    /**
     * "OK", "ContentFormatMismatch", "InsufficientBandwidth", "UnreliableChannel" or "Unknown".
     */
    public String getConnectionStatus() {
        return connectionStatus;
    }
}
