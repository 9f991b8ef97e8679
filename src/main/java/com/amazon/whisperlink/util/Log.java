/*
 * Sends leveled messages straight to android.util.Log under the caller's tag, while all metrics
 * use one fixed tag. Each metric call on a holder locks that holder, so threads may feed one
 * holder that is recorded later.
 */
package com.amazon.whisperlink.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The WhisperLink layer's logger, written to the Android log. Metrics go to the same log: a
 * metric without a holder is written at once, a holder collects counters and timers until RECORD.
 */
public class Log {
    private static final String METRICS_TAG = "WhisperLinkMetrics";
    public static final String CLIENT_TWPOCTRANSPORT_ERROR = "CLIENT_TWPOCTRANSPORT_ERROR_";

    /** Names of the metric and perf values callers pass. */
    public interface LogHandler {
        enum Metrics { COUNTER, RECORD, START_TIMER, STOP_TIMER, REMOVE_TIMER, ADD_TIMER }

        enum PerfIndicator { START, END }

        /** Counters and timers of one operation, written together on RECORD. */
        class MetricEventHolder {
            /**
             * Insertion-ordered maps, so RECORD prints values in the order they were first set.
             */
            final Map<String, Double> counters = new LinkedHashMap<>();
            final Map<String, Double> timers = new LinkedHashMap<>();
            /**
             * Start times in epoch milliseconds of timers begun with START_TIMER, kept apart from
             * the finished durations in timers.
             */
            final Map<String, Long> started = new LinkedHashMap<>();
        }
    }

    public static LogHandler.MetricEventHolder createMetricEventHolder() {
        return new LogHandler.MetricEventHolder();
    }

    public static void metric(LogHandler.MetricEventHolder holder, String name, LogHandler.Metrics kind,
            double value) {
        if (holder == null) {
            // Without a holder, RECORD and a null name log nothing; for example, COUNTER "bytes"
            // with 3.0 logs "COUNTER bytes=3.0".
            if (name != null && kind != LogHandler.Metrics.RECORD) {
                android.util.Log.d(METRICS_TAG, kind + " " + name + "=" + value);
            }
            return;
        }
        synchronized (holder) {
            switch (kind) {
                case COUNTER:
                    Double count = holder.counters.get(name);
                    // Counters add up: COUNTER x with 1 and then COUNTER x with 2 leaves x at 3.0.
                    holder.counters.put(name, (count == null ? 0 : count) + value);
                    break;
                case ADD_TIMER:
                    // ADD_TIMER stores a duration the caller measured itself, replacing any
                    // earlier value under that name.
                    holder.timers.put(name, value);
                    break;
                case START_TIMER:
                    holder.started.put(name, System.currentTimeMillis());
                    break;
                case STOP_TIMER:
                    // Removing the start means a second STOP_TIMER without a new START_TIMER does
                    // nothing; a start at 1000 stopped at 1250 records 250.0.
                    Long start = holder.started.remove(name);
                    if (start != null) {
                        holder.timers.put(name, (double) (System.currentTimeMillis() - start));
                    }
                    break;
                case REMOVE_TIMER:
                    // Drops an unfinished timer; a duration already in timers stays.
                    holder.started.remove(name);
                    break;
                case RECORD:
                    if (!holder.counters.isEmpty() || !holder.timers.isEmpty()) {
                        android.util.Log.d(METRICS_TAG, "counters=" + holder.counters + " timers=" + holder.timers);
                    }
                    // Both maps are cleared even when nothing was logged, but started timers
                    // survive RECORD, so a timer can span recordings.
                    holder.counters.clear();
                    holder.timers.clear();
                    break;
            }
        }
    }

    public static void perf(String tag, String name, String message, LogHandler.PerfIndicator indicator) {
        // Logs at verbose level with the current epoch milliseconds, so the START and END lines of
        // one name can be subtracted.
        android.util.Log.v(tag, message + ": " + name + " " + indicator + " at " + System.currentTimeMillis());
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        android.util.Log.d(tag, message, t);
    }

    public static void info(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void info(String tag, String message, Throwable t) {
        android.util.Log.i(tag, message, t);
    }

    public static void warning(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void warning(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
