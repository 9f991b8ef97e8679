/*
 * Turns metrics broadcasts into analytics callbacks. Building the manager registers a receiver for
 * the metrics-event action on the given context, and every matching intent goes to onMetricsEvent.
 * That method reads a JSON string from an extra, takes its "EVENT" field and maps two known metric
 * names to enum values. It drops any other name after logging it. Each matched event goes to every
 * registered listener through notifyListeners.
 */
package tv.belsario.api.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.VisibleForTesting;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.metrics.MetricsEvent;
import tv.belsario.utils.Logger;

public class BelsarioAnalyticsManager {
    private static final String logTag = BelsarioAnalyticsManager.class.getSimpleName();

    private Context context;

    /**
     * A copy-on-write set lets a listener be added or removed from inside a callback or from
     * another thread without disturbing a loop already running, because each loop walks a
     * snapshot. Adding an equal listener twice stores it once.
     */
    @VisibleForTesting
    public CopyOnWriteArraySet<BelsarioAnalyticsListener> mAnalyticsEventListeners;

    /**
     * Field initializers run before the constructor body, so this receiver already exists when the
     * constructor registers it.
     */
    private BroadcastReceiver metricsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMetricsEvent(intent);
        }
    };

    public BelsarioAnalyticsManager(Context context) {
        this.context = context;
        // The set must exist before registration, because a broadcast delivered right after
        // registerReceiver reaches notifyListeners, which iterates this set.
        mAnalyticsEventListeners = new CopyOnWriteArraySet<>();
        registerMetricsReceiver(context);
    }

    // ------------------------------------------------------------------------
    // Listener Management
    // ------------------------------------------------------------------------

    public void addAnalyticsListener(BelsarioAnalyticsListener listener) {
        mAnalyticsEventListeners.add(listener);
    }

    public void removeAnalyticsListener(BelsarioAnalyticsListener listener) {
        mAnalyticsEventListeners.remove(listener);
    }

    private void notifyListeners(VZBAnalyticsEventType eventType) {
        // Notify all listeners with the event type that was passed into us
        for (BelsarioAnalyticsListener l : mAnalyticsEventListeners) {
            // The set accepts null, so a null passed to addAnalyticsListener is stored and must be
            // skipped here.
            if (null != l) {
                Logger.i(logTag, "Notifying listener=" + l + " with eventType=" + eventType);
                // Only the event type is passed on; the data argument is always null from this
                // path.
                l.onAnalyticsEvent(eventType, null);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Metrics Receiver Registration
    // ------------------------------------------------------------------------

    private void registerMetricsReceiver(Context context) {
        // Registered without a handler, so onReceive runs on the main thread of the given context.
        context.registerReceiver(metricsReceiver, new IntentFilter("tv.belsario.METRICS_EVENT_NOTIFICATION"));
    }

    // ------------------------------------------------------------------------
    // API Definition
    // ------------------------------------------------------------------------

    public enum VZBAnalyticsEventType {
        VZBAnalyticsEventTypeCastIntroductionCardShown,
        VZBAnalyticsEventTypeSmartInstallCardShown
    }

    // ------------------------------------------------------------------------
    // "Event" Listening
    // ------------------------------------------------------------------------

    @VisibleForTesting
    public void onMetricsEvent(Intent intent) {
        // getExtras() is null for an intent with no extras, so the extras are checked for null
        // before the key lookup.
        if (null != intent && null != intent.getExtras() && intent.getExtras().containsKey("tv.belsario.EXTRA.METRICS_EVENT")) {
            try {
                String eventJSONString = intent.getExtras().getString("tv.belsario.EXTRA.METRICS_EVENT");
                // getString also returns null when the extra holds a value that is not a String,
                // and such an event is silently dropped.
                if (null == eventJSONString) {
                    return;
                }
                // A malformed string here, or a missing "EVENT" key on the next line, throws
                // JSONException, which the catch below logs.
                JSONObject eventJSONObj = new JSONObject(eventJSONString);
                String event = eventJSONObj.getString("EVENT");
                Logger.i(logTag, "Received event=" + event);

                // The match is an exact, case-sensitive comparison against the constant's toString
                // text.
                if (event.equals(MetricsEvent.SMART_INSTALL_CARD_SHOWN.toString())) {
                    notifyListeners(VZBAnalyticsEventType.VZBAnalyticsEventTypeSmartInstallCardShown);


                } else if (event.equals(MetricsEvent.CAST_INTRODUCTION_CARD_SHOWN.toString())) {
                    notifyListeners(VZBAnalyticsEventType.VZBAnalyticsEventTypeCastIntroductionCardShown);
                } else {
                    Logger.v(logTag, "Ignore notifying event=" + event);
                }
            } catch (JSONException e) {
                Logger.e(logTag, "ERROR when notifying metrics event : " + e.getLocalizedMessage());
            }
        }
    }
}
