package com.welberia.ebanhui_android.bean;

import org.fourthline.cling.model.meta.Device;

/**
 * A DLNA renderer found on the network, as a row of the cast device list.
 */
public class DeviceDisplay {
    private Device device;

    public DeviceDisplay(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }
}
