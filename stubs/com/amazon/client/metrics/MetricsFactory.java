package com.amazon.client.metrics;

/**
 * Stand-in for the Fire OS metrics client: creates events and records them.
 */
public interface MetricsFactory {
    MetricEvent createConcurrentMetricEvent(String program, String source);

    void record(MetricEvent event);
}
