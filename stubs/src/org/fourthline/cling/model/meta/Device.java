// Stand-in for Cling (org.fourthline.cling): a renderer on the network, made by a caller (a test) and handed to the ControlPoint; it holds its services.
package org.fourthline.cling.model.meta;

public class Device {

    private final DeviceDetails details;
    private final Service[] services;

    public Device(DeviceDetails details, Service... services) {
        this.details = details;
        this.services = services;
        for (Service service : services) {
            service.setDevice(this);
        }
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * The service of this type ("AVTransport", "ConnectionManager"), or null.
     */
    public Service findService(String serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType)) {
                return service;
            }
        }
        return null;
    }
}
