/*
 * Every getter goes through get, which walks the path one key at a time, and then checks the type
 * of what it found. Anything absent or of another type gives the default.
 */
package tv.belsario.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values by dotted path ("controllerInfo.requiresPairing") from a JSON object, with a
 * default for a missing path or a value of another type.
 */
public class JSONReader {

    public static boolean getBoolean(JSONObject json, String path, boolean defaultValue) {
        Object value = get(json, path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInteger(JSONObject json, String path, int defaultValue) {
        Object value = get(json, path);
        // Any Number is truncated to int, so 3.9 gives 3; a numeric string such as "3" gives the
        // default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static JSONArray getJSONArray(JSONObject json, String path, JSONArray defaultValue) {
        Object value = get(json, path);
        return value instanceof JSONArray ? (JSONArray) value : defaultValue;
    }

    public static JSONObject getJSONObject(JSONObject json, String path, JSONObject defaultValue) {
        Object value = get(json, path);
        return value instanceof JSONObject ? (JSONObject) value : defaultValue;
    }

    static Object get(JSONObject json, String path) {
        Object node = json;
        // Splits on every dot, so "a.b" looks up "a" and then "b" inside it; a key that itself
        // contains a dot cannot be reached.
        for (String key : path.split("\\.")) {
            // A missing key (opt gives null) or a value that is not an object partway along ends
            // the walk with null, e.g. "a.b" on {"a":5}.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }
}
