/*
 * Collects the extra key-value pairs of one metrics event and turns them into the JSON object that
 * MetricsAdapter stores under PROPERTIES.
 */
package tv.belsario.metrics;

import java.util.EnumMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extra values of a metrics event.
 */
public class MetricsProperties {

    public enum Key {
        RECONNECTION,
        SYNC_CHANNEL_ID,
        FROM_SMART_NOTIFICATION,
        PLAY_ON_PHONE,
        VIDEO_ID,
        PREVIOUS_EVENT,
        REASON,
        ERROR,
        DEVICE_TYPE,
        DEVICE_ID,
        DEVICES,
        CARD,
        USER_ACTION
    }

    /**
     * The EnumMap keeps entries in Key declaration order, and toJson writes them in that order.
     * Putting the same key twice keeps the last value.
     */
    private final Map<Key, Object> values = new EnumMap<>(Key.class);

    public void put(Key key, Object value) {
        values.put(key, value);
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<Key, Object> value : values.entrySet()) {
            try {
                // A null value is written as JSONObject.NULL so that the key still appears in the
                // JSON; putting a plain null would remove the key instead.
                json.put(value.getKey().name(), null == value.getValue() ? JSONObject.NULL : value.getValue());
            } catch (JSONException e) {
                // The checked exception is rethrown unchecked, so toJson needs no throws clause.
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }
}
