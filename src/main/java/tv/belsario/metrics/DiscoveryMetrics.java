package tv.belsario.metrics;

/**
 * Metrics of device discovery.
 */
public class DiscoveryMetrics {

    /**
     * Set once, when this class is first initialized; the config-fetched duration is measured from
     * it.
     */
    private static final long processStart = System.currentTimeMillis();

    /**
     * The config was fetched: reported with the time since the SDK was loaded.
     */
    public static void recordConfigFetched() {
        long now = System.currentTimeMillis();
        MetricsAdapter.logEvent(MetricsEvent.CONFIG_FETCHED, now, now - processStart, null);
    }
}
