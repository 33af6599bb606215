// Stand-in for Cling (org.fourthline.cling): a control point that searches no network; it knows only the devices a caller (a test) hands in, and runs action callbacks against them on a worker thread.
package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

public class ControlPoint {

    private final List<Device> devices = new ArrayList<>();

    public synchronized void addDevice(Device device) {
        devices.add(device);
    }

    public synchronized void removeDevice(Device device) {
        devices.remove(device);
    }

    /**
     * The devices found, i.e. handed in.
     */
    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    public void execute(ActionCallback callback) {
        callback.setControlPoint(this);
        new Thread(callback, "ControlPoint").start();
    }
}
