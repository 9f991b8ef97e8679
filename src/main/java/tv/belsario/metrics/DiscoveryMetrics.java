package tv.belsario.metrics;

import tv.belsario.api.BelsarioContext;

/**
 * Metrics of device discovery.
 */
public class DiscoveryMetrics {

    /**
     * The config was fetched: reported with the time since the network connect that started the
     * fetch, as BelsarioContext measures it.
     */
    public static void recordConfigFetched() {
        long now = System.currentTimeMillis();
        MetricsAdapter.logEvent(MetricsEvent.CONFIG_FETCHED, now,
                now - BelsarioContext.getInstance().wifiConnectTime, null);
    }
}
