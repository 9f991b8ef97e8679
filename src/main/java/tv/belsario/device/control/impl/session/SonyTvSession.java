package tv.belsario.device.control.impl.session;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;

/**
 * The controller of Sony TVs, their DeviceType session class: with no launch protocol of its
 * own, it has the basic controller's launch and sync.
 */
public class SonyTvSession extends DeviceController {

    public SonyTvSession(ClientRequest device) {
        super(device);
    }
}
