/*
 * Adds a metrics report to each connection event of the parent, picking the VTV_ or APP_ variant
 * of each event by vtvMode. One LaunchTimer is shared across an attempt: launchAndConnect starts
 * it, and it is reset after each reported stage. Each report therefore carries the timer's start
 * time and duration at that point. Each override checks the same flag the parent will check,
 * reports, and only then calls super, because the parent flips that flag. This keeps each stage
 * metric to one report per attempt. disconnect picks a success-disconnect or a cancellation event
 * from the launch and hello flags.
 */
package tv.belsario.d.a.a.b.sync;

import java.util.HashMap;

import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.timing.LaunchTimer;
import tv.belsario.metrics.MetricsEvent;
import tv.belsario.metrics.MetricsProperties;
import tv.belsario.metrics.MetricsReporter;
import tv.belsario.utils.BelsarioError;

/**
 * Adds loggers into connection events
 */
public class MetricsConnectionExtension extends AppConnectionExtension {

    // ************************************************************************
    // State
    // ************************************************************************

    private LaunchTimer metrics = new LaunchTimer();

    // ************************************************************************
    // Constructor
    // ************************************************************************

    public MetricsConnectionExtension(SyncDeviceController deviceClient) {
        super(deviceClient);
    }

    // ************************************************************************
    // Connection overrides
    // ************************************************************************

    @Override
    public void launchAndConnect(HashMap<String, String> queryMap,
                                 boolean reconnect,
                                 LaunchListener.ConnectionCallback callback) {

        // Start measuring time
        metrics.start();

        // Built from the reconnect argument, because the reconnection field still holds the
        // previous attempt's value until super.launchAndConnect runs.
        MetricsProperties properties = new MetricsProperties();
        properties.put(MetricsProperties.Key.RECONNECTION, reconnect);

        // The start event is sent with zero for both the start time and the duration.
        if (vtvMode)
            MetricsReporter.report(MetricsEvent.VTV_LAUNCH_CONNECT_STARTED,
                    0L, 0L,
                    properties);
        else
            MetricsReporter.report(MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                    0L, 0L,
                    properties);

        // Reset for next item
        metrics.reset();

        // The parent clears the once-only flags only after the start metric has been sent.
        super.launchAndConnect(queryMap, reconnect, callback);
    }

    @Override
    public void disconnect(boolean shouldTeardownSession, String reason) {

        // The event is chosen from the two flags. Example: in APP mode with appLaunched=true and
        // syncHelloReceived=false, the report is APP_LAUNCH_CONNECT_CANCELLED with
        // APP_LAUNCH_CONNECT_STARTED as the second event. With both flags true, it is
        // APP_DISCONNECTED under APP_LAUNCH_CONNECT_SUCCESS.
        if (vtvMode)
            // If appLaunched and SyncHelloReceived are true, we reached a "connection success state"
            if (appLaunched && syncHelloReceived)
                MetricsReporter.report(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(), metrics.getDuration(),
                        reason,
                        getDeviceSession(),
                        createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.VTV_LAUNCH_CONNECT_CANCELLED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(), metrics.getDuration(),
                        reason,
                        getDeviceSession(),
                        createReconnectionProperties());
        else
            // If appLaunched and SyncHelloReceived are true, we reached a "connection success state"
            if (appLaunched && syncHelloReceived)
                MetricsReporter.report(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(), metrics.getDuration(),
                        reason,
                        getDeviceSession(),
                        createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_LAUNCH_CONNECT_CANCELLED,
                        MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(), metrics.getDuration(),
                        reason,
                        getDeviceSession(),
                        createReconnectionProperties());

        // The report is sent before the parent tears down the delegate, the sync channel and the
        // app. The timer is not reset on this path.
        super.disconnect(shouldTeardownSession, reason);
    }

    // ************************************************************************
    // App connection callbacks
    // ************************************************************************

    @Override
    public void onAppLaunched() {
        // Reports the launch stage only for the first launch notice of an attempt. Repeats skip
        // the report but still reach super.
        if (!appLaunched) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_LAUNCH_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_LAUNCH_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(), createReconnectionProperties());

            // Reset for next item
            metrics.reset();
        }

        super.onAppLaunched();
    }

    @Override
    public void onSyncHelloReceived() {
        // The channel id is read from the delegate directly, so getChannel is not logged
        // again by this wrapper.
        if (!syncHelloReceived) {

            // Defaults to the APP event and switches to the VTV one in vtvMode.
            MetricsEvent event = MetricsEvent.APP_CONNECTION_SUCCESS;
            if (vtvMode)
                event = MetricsEvent.VTV_CONNECTION_SUCCESS;

            BaseSyncClient syncVideoClient = delegate.getChannel();
            MetricsProperties properties = new MetricsProperties();
            // With no sync client, the channel id is reported as an empty string.
            properties.put(MetricsProperties.Key.SYNC_CHANNEL_ID, null != syncVideoClient ? syncVideoClient.getChannelId() : "");
            // Reads the reconnection field, which the parent set when the attempt began.
            properties.put(MetricsProperties.Key.RECONNECTION, reconnection);

            MetricsReporter.report(event, metrics.getStartTime(),
                    metrics.getDuration(), properties);

            // Reset for next item
            metrics.reset();
        }

        super.onSyncHelloReceived();
    }

    @Override
    public void onConnectionSuccess2() {
        // Uses the same guard as the parent and checks it before super sets successCalled, so a
        // duplicate success reports nothing.
        if (null != launchCallback && !successCalled) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(), createReconnectionProperties());

            // Reset for next item
            metrics.reset();
        }

        super.onConnectionSuccess2();
    }

    @Override
    public void onLaunchFailure(BelsarioError error) {
        // A launch failure that comes after success, or after another failure, is not reported.
        // The timer is reset only when a report is made.
        if(null != launchCallback && !successCalled) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_LAUNCH_FAILURE,
                        MetricsEvent.VTV_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        error, getDeviceSession(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_LAUNCH_FAILURE,
                        MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        error, getDeviceSession(), createReconnectionProperties());

            // Reset for next item
            metrics.reset();
        }

        super.onLaunchFailure(error);
    }

    @Override
    public void onSyncFailure(BelsarioError error) {
        // Sync failure shares successCalled with launch failure and success, so only the first of
        // these outcomes is reported.
        if(null != launchCallback && !successCalled) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_CONNECTION_FAILURE,
                        MetricsEvent.VTV_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        error, getDeviceSession(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_CONNECTION_FAILURE,
                        MetricsEvent.APP_LAUNCH_CONNECT_STARTED,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        error, getDeviceSession(), createReconnectionProperties());

            // Reset for next item
            metrics.reset();
        }

        super.onSyncFailure(error);
    }

    @Override
    public void onDisconnection2(BelsarioError error) {
        // Reports with the fixed label SCREEN_APP_UNLAUNCHED. Unlike the stage reports, this one
        // does not reset the timer.
        if (null != launchCallback && !disconnectCalled) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        "SCREEN_APP_UNLAUNCHED",
                        error, getDeviceSession(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        "SCREEN_APP_UNLAUNCHED",
                        error, getDeviceSession(), createReconnectionProperties());
        }

        // super then sets disconnectCalled, so a later onScreenAppDisconnected reports nothing.
        super.onDisconnection2(error);
    }

    @Override
    public void onScreenAppDisconnected(BelsarioError error) {
        // Shares disconnectCalled with onDisconnection2, so only the first disconnection of an
        // attempt is reported, here labelled SCREEN_APP_DISCONNECTED.
        if (null != launchCallback && !disconnectCalled) {
            if (vtvMode)
                MetricsReporter.report(MetricsEvent.VTV_DISCONNECTED,
                        MetricsEvent.VTV_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        "SCREEN_APP_DISCONNECTED",
                        error, getDeviceSession(), createReconnectionProperties());
            else
                MetricsReporter.report(MetricsEvent.APP_DISCONNECTED,
                        MetricsEvent.APP_LAUNCH_CONNECT_SUCCESS,
                        metrics.getStartTime(),
                        metrics.getDuration(),
                        "SCREEN_APP_DISCONNECTED",
                        error, getDeviceSession(), createReconnectionProperties());
        }

        super.onScreenAppDisconnected(error);
    }

    // ************************************************************************
    // Metrics properties
    // ************************************************************************

    public MetricsProperties createReconnectionProperties() {
        // Builds a new properties object on each call, holding only the reconnection flag of the
        // current attempt.
        MetricsProperties properties = new MetricsProperties();
        properties.put(MetricsProperties.Key.RECONNECTION, reconnection);
        return properties;
    }
}
