package tv.belsario.metrics;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.SmartPlayOptions;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.Logger;
import tv.belsario.utils.model.session.app.AppSessionModel;

/**
 * Logs metrics events. Each event is broadcast in the app (action
 * {@value #METRICS_EVENT_NOTIFICATION}, the event as JSON in extra {@value #EXTRA_METRICS_EVENT},
 * for the analytics listeners) and, between start and stop, posted as JSON to the metrics
 * service named by the system property {@value #METRICS_URL_PROPERTY}.
 */
public class MetricsAdapter {

    public static final String METRICS_URL_PROPERTY = "tv.belsario.metrics.url";
    public static final String METRICS_EVENT_NOTIFICATION = "tv.belsario.METRICS_EVENT_NOTIFICATION";
    public static final String EXTRA_METRICS_EVENT = "tv.belsario.EXTRA.METRICS_EVENT";

    private static final String TAG = "MetricsAdapter";

    private static Context context;
    private static boolean started;

    public static synchronized void init(Context appContext) {
        // Only the application context is kept, so this static field never holds on to an
        // activity.
        context = appContext.getApplicationContext();
    }

    /**
     * Starts sending events to the metrics service.
     */
    public static synchronized void start() {
        started = true;
    }

    /**
     * Stops sending events to the metrics service; they are still broadcast.
     */
    public static synchronized void stop() {
        started = false;
    }

    /**
     * The device selection card was shown.
     */
    public static void logShown() {
        logEvent(MetricsEvent.DEVICE_SELECTION_CARD_SHOWN, System.currentTimeMillis(), 0L);
    }

    /**
     * smartPlay did not start a flow and fell back (to the phone when playOnPhone is set).
     *
     * @param video   the app's video object, or the SDK's video once its metadata was fetched
     * @param options null for the legacy smartPlay call
     */
    public static void logSmartPlayFallback(Object video, SmartPlayOptions options, boolean playOnPhone) {
        MetricsProperties properties = new MetricsProperties();
        // Null options, from the legacy call, records FROM_SMART_NOTIFICATION as false.
        properties.put(MetricsProperties.Key.FROM_SMART_NOTIFICATION, null != options && options.isFromSmartNotification);
        properties.put(MetricsProperties.Key.PLAY_ON_PHONE, playOnPhone);
        // VIDEO_ID is added only for the SDK's ConnectedDevice; the app's own video object adds no
        // id.
        if (video instanceof ConnectedDevice) {
            properties.put(MetricsProperties.Key.VIDEO_ID, ((ConnectedDevice) video).getGUID());
        }
        logEvent(MetricsEvent.SMART_PLAY_FALLBACK, System.currentTimeMillis(), 0L, properties);
    }

    /**
     * The video is handed to the app to play on the phone.
     */
    public static void logPlayOnPhone(ConnectedDevice video) {
        MetricsProperties properties = new MetricsProperties();
        // A null video still writes the VIDEO_ID key, as JSON null.
        properties.put(MetricsProperties.Key.VIDEO_ID, null != video ? video.getGUID() : null);
        logEvent(MetricsEvent.PLAY_ON_PHONE, System.currentTimeMillis(), 0L, properties);
    }

    public static void logEvent(MetricsEvent event, long startTime, long duration) {
        logEvent(event, startTime, duration, null);
    }

    /**
     * A JSONException while building drops the event entirely: nothing is broadcast or posted.
     */
    static void logEvent(MetricsEvent event, long startTime, long duration, MetricsProperties properties) {
        JSONObject json = new JSONObject();
        try {
            json.put("EVENT", event.toString());
            json.put("START_TIME", startTime);
            json.put("DURATION", duration);
            // The time the event was built, which can differ from START_TIME.
            json.put("TIMESTAMP", System.currentTimeMillis());
            json.put("APP_ID", ConfigManager.getInstance().getAppID());
            json.put("PROPERTIES", null == properties ? new JSONObject() : properties.toJson());
            json.put("CUSTOM_ATTRIBUTES", AppSessionModel.getInstance().getCustomAttributes());
        } catch (JSONException e) {
            Logger.w(TAG, "Could not build event " + event + ": " + e.getLocalizedMessage());
            return;
        }
        Context appContext;
        boolean send;
        // Read together under the lock that init, start and stop use; the broadcast and the post
        // run outside it.
        synchronized (MetricsAdapter.class) {
            appContext = context;
            send = started;
        }
        Logger.v(TAG, "Event " + json);
        // Before init nothing is broadcast, though the event can still be posted once started.
        if (null != appContext) {
            Intent intent = new Intent(METRICS_EVENT_NOTIFICATION);
            // Limits delivery to receivers in this app's own package.
            intent.setPackage(appContext.getPackageName());
            intent.putExtra(EXTRA_METRICS_EVENT, json.toString());
            appContext.sendBroadcast(intent);
        }
        // Read on each event, so a changed property applies to the next event; an unset or empty
        // value posts nothing.
        String url = System.getProperty(METRICS_URL_PROPERTY);
        if (send && null != url && !url.isEmpty()) {
            // Trailing slashes are stripped before "/events" is added, e.g. "base//" becomes
            // "base/events".
            AsyncHttp.getInstance().postJSON(url.replaceAll("/+$", "") + "/events", json,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            Logger.v(TAG, "Sent " + event);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failed post is only logged; the event is not retried or queued.
                            Logger.w(TAG, "Could not send " + event + ": " + error);
                        }
                    });
        }
    }
}
