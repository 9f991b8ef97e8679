package tv.belsario.devices.client.core.extensions.metrics;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.extension.DeviceClientExtension;

/**
 * The outermost layer DeviceControllerFactory puts around a controller stack; the connection
 * metrics themselves are reported by the strategy layers (MetricsConnectionExtension), so this
 * layer forwards every call unchanged.
 */
public class MetricsReporterExtension extends DeviceClientExtension {

    public MetricsReporterExtension(SyncDeviceController delegate) {
        super(delegate);
    }
}
