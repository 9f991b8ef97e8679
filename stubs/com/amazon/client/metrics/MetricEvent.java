package com.amazon.client.metrics;

/**
 * Stand-in for the Fire OS metrics client's event: counters of a program and source.
 */
public interface MetricEvent {
    void addCounter(String name, double value);
}
