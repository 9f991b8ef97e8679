package tv.belsario.devices.client.core.base;

import tv.belsario.device.client.common.listener.metrics.MetricsListener;

/**
 * A base controller that reports its failures to registered metrics listeners; the factory adds
 * the failure metrics layer only for such controllers.
 */
public interface DeviceListenerRegistry {

    /**
     * The listener receives this controller's failures for the failure metrics layer.
     */
    void addMetricsListener(MetricsListener listener);
}
