package tv.belsario.device.control.impl.session;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;

/**
 * The controller of Sony Blu-ray players, their DeviceType session class: with no launch protocol of its
 * own, it has the basic controller's launch and sync.
 */
public class SonyBdpSession extends DeviceController {

    /**
     * Passes the device request to the basic controller and keeps no state of its own.
     */
    public SonyBdpSession(ClientRequest device) {
        super(device);
    }
}
