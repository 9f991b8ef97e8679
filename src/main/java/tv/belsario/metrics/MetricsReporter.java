/*
 * Reports metrics events through MetricsAdapter.logEvent, adding standard properties first.
 * Connection-step events get the previous event, an optional reason or error, and the device's
 * type and id. Card events get the card name, the user action and a JSON array of device types.
 * All other properties given by the caller are passed through.
 */
package tv.belsario.metrics;

import java.util.List;

import org.json.JSONArray;

import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.BelsarioError;

/**
 * Reports metrics events of the device connection and the cards through MetricsAdapter. An event
 * that ends a connection step names the event it followed, the reason or error that ended it and
 * the device.
 */
public class MetricsReporter {

    /**
     * Properties go through unchanged; no device, reason or previous event is added.
     */
    public static void report(MetricsEvent event, long startTime, long duration, MetricsProperties properties) {
        MetricsAdapter.logEvent(event, startTime, duration, properties);
    }

    public static void report(MetricsEvent event, MetricsEvent previousEvent, long startTime, long duration,
                              String reason, ClientRequest device, MetricsProperties properties) {
        // This overload and the next one fill the missing reason or error with null and delegate
        // to the full overload.
        report(event, previousEvent, startTime, duration, reason, null, device, properties);
    }

    public static void report(MetricsEvent event, MetricsEvent previousEvent, long startTime, long duration,
                              BelsarioError error, ClientRequest device, MetricsProperties properties) {
        report(event, previousEvent, startTime, duration, null, error, device, properties);
    }

    public static void report(MetricsEvent event, MetricsEvent previousEvent, long startTime, long duration,
                              String reason, BelsarioError error, ClientRequest device,
                              MetricsProperties properties) {
        // When the caller passes properties, that same object is filled in and sent, so the
        // caller's instance gains the device, previous-event, reason and error keys.
        MetricsProperties all = withDevice(properties, device);
        // previousEvent must not be null, because toString is called on it directly.
        all.put(MetricsProperties.Key.PREVIOUS_EVENT, previousEvent.toString());
        // Reason and error are added only when they are non-null, so a missing REASON or ERROR key
        // means none was given. Passing both records both.
        if (null != reason) {
            all.put(MetricsProperties.Key.REASON, reason);
        }
        if (null != error) {
            all.put(MetricsProperties.Key.ERROR, error.toString());
        }
        MetricsAdapter.logEvent(event, startTime, duration, all);
    }

    /**
     * An event at this moment, about the device.
     */
    public static void log(MetricsEvent event, MetricsProperties properties, ClientRequest device) {
        // The event is stamped with the current time and a duration of 0.
        MetricsAdapter.logEvent(event, System.currentTimeMillis(), 0L, withDevice(properties, device));
    }

    public static void sendEvent(MetricsEvent event, long startTime, long duration) {
        // Passing null properties makes MetricsAdapter write an empty PROPERTIES object.
        MetricsAdapter.logEvent(event, startTime, duration, null);
    }

    /**
     * The smart install card was shown for these devices.
     */
    public static void reportDevices(List<ClientRequest> devices) {
        MetricsProperties properties = new MetricsProperties();
        properties.put(MetricsProperties.Key.DEVICES, deviceTypes(devices));
        MetricsAdapter.logEvent(MetricsEvent.SMART_INSTALL_CARD_SHOWN, System.currentTimeMillis(), 0L, properties);
    }

    /**
     * The user acted on a card that showed these devices.
     */
    public static void report(String cardName, String userAction, List<ClientRequest> devices) {
        MetricsProperties properties = new MetricsProperties();
        properties.put(MetricsProperties.Key.CARD, cardName);
        properties.put(MetricsProperties.Key.USER_ACTION, userAction);
        properties.put(MetricsProperties.Key.DEVICES, deviceTypes(devices));
        MetricsAdapter.logEvent(MetricsEvent.CARD_USER_ACTION, System.currentTimeMillis(), 0L, properties);
    }

    private static MetricsProperties withDevice(MetricsProperties properties, ClientRequest device) {
        // A null properties argument gets a fresh object, so both callers always get back a map
        // they can add to.
        MetricsProperties all = null != properties ? properties : new MetricsProperties();
        if (null != device) {
            // The device type's configName is used, not the enum name. A null device adds neither
            // DEVICE_TYPE nor DEVICE_ID.
            all.put(MetricsProperties.Key.DEVICE_TYPE, device.getDeviceType().configName);
            all.put(MetricsProperties.Key.DEVICE_ID, device.deviceId);
        }
        return all;
    }

    /**
     * Builds one entry per device, in list order, keeping duplicates. For example, two devices of
     * the same type give that configName twice. A null list gives an empty array.
     */
    private static JSONArray deviceTypes(List<ClientRequest> devices) {
        JSONArray types = new JSONArray();
        if (null != devices) {
            for (ClientRequest device : devices) {
                types.put(device.getDeviceType().configName);
            }
        }
        return types;
    }
}
