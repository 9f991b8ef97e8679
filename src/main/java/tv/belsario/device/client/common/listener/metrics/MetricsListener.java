package tv.belsario.device.client.common.listener.metrics;

import tv.belsario.metrics.MetricsProperties;

/**
 * Receives the failures a controller reports, with their metrics properties.
 */
public interface MetricsListener {

    /**
     * Called once for each failure the controller reports.
     */
    void reportFailure(MetricsProperties properties);
}
