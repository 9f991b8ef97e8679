package tv.belsario.config.controller;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.utils.Logger;

public class JSONReadHelper {

    private static final String TAG = "JSONReadHelper";

    /**
     * Reads a config value as a JSON object: an object as it is, a string by parsing it; anything
     * else (or a string that does not parse) is missing.
     *
     * @param key the value's name, for the log
     */
    public static ConfigValue<JSONObject> readJSONObject(Object value, String key) {
        if (value instanceof JSONObject) {
            return new ConfigValue<>((JSONObject) value);
        }
        if (value instanceof String) {
            try {
                // A string that parses to something other than an object, e.g. "[1]", throws
                // JSONException and ends as missing.
                return new ConfigValue<>(new JSONObject((String) value));
            } catch (JSONException e) {
                Logger.w(TAG, "Config value " + key + " is not a JSON object: " + e.getLocalizedMessage());
            }
        }
        // Null, numbers, arrays and other types end here as missing without a log. Only a failed
        // parse is logged.
        return new ConfigValue<>(null);
    }
}
