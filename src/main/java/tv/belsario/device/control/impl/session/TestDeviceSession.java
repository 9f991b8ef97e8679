package tv.belsario.device.control.impl.session;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.devices.client.core.basic.DeviceController;

/**
 * The controller of the test devices, their DeviceType session class: with no launch protocol of its
 * own, it has the basic controller's launch and sync.
 */
public class TestDeviceSession extends DeviceController {

    public TestDeviceSession(ClientRequest device) {
        super(device);
    }
}
