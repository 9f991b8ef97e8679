package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Fire OS metrics client (one per process). There is no metrics upload: it
 * keeps, per program, source and counter, the total of the recorded events, and logs each one.
 */
public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static final String TAG = "Metrics";
    private static AndroidMetricsFactoryImpl sInstance;
    private final Map<String, Double> mTotals = new ConcurrentHashMap<String, Double>();

    public static synchronized MetricsFactory getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidMetricsFactoryImpl();
        }
        return sInstance;
    }

    @Override
    public MetricEvent createConcurrentMetricEvent(String program, String source) {
        return new Event(program + "/" + source);
    }

    @Override
    public synchronized void record(MetricEvent event) {
        Event recorded = (Event) event;
        synchronized (recorded.counters) {
            for (Map.Entry<String, Double> counter : recorded.counters.entrySet()) {
                String key = recorded.name + "/" + counter.getKey();
                Double total = mTotals.get(key);
                mTotals.put(key, (total == null ? 0 : total) + counter.getValue());
                Log.d(TAG, key + " = " + mTotals.get(key));
            }
        }
    }

    private static class Event implements MetricEvent {
        final String name;
        final Map<String, Double> counters = new HashMap<String, Double>();

        Event(String name) {
            this.name = name;
        }

        @Override
        public void addCounter(String counter, double value) {
            synchronized (counters) {
                Double sum = counters.get(counter);
                counters.put(counter, (sum == null ? 0 : sum) + value);
            }
        }
    }
}
