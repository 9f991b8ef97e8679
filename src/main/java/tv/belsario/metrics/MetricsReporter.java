package tv.belsario.metrics;

/**
 * Reports metrics events of the device connection and the cards through MetricsAdapter.
 */
public class MetricsReporter {

    public static void report(MetricsEvent event, long startTime, long duration, MetricsProperties properties) {
        MetricsAdapter.logEvent(event, startTime, duration, properties);
    }

    public static void sendEvent(MetricsEvent event, long startTime, long duration) {
        MetricsAdapter.logEvent(event, startTime, duration, null);
    }
}
