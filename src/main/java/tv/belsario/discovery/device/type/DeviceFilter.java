package tv.belsario.discovery.device.type;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.utils.Logger;

/**
 * One config filter on device records: a regular expression (matcher) that one property (a public
 * field of the record, e.g. modelName) must contain, as in
 * {"property": "modelName", "matcher": "^[A-Z][0-9][0-9]-[A-Z][0-9]$"}.
 */
public class DeviceFilter {

    private static final String TAG = DeviceFilter.class.getSimpleName();
    private static final String PROPERTY_KEY = "property";
    private static final String MATCHER_KEY = "matcher";

    public final String property;
    public final String matcher;

    public DeviceFilter(String property, String matcher) {
        this.property = property;
        this.matcher = matcher;
    }

    /**
     * A filter from its config entry; null when the entry lacks a property or a matcher.
     */
    public static DeviceFilter fromJson(JSONObject json) {
        // optString with an empty default treats a missing key and an empty value alike, so both
        // give null, and callers must skip the null.
        String property = json.optString(PROPERTY_KEY, "");
        String matcher = json.optString(MATCHER_KEY, "");
        if (property.isEmpty() || matcher.isEmpty()) {
            return null;
        }
        return new DeviceFilter(property, matcher);
    }

    /**
     * True when any of the filters matches the record; false for none.
     */
    public static Boolean matches(List<DeviceFilter> filters, DeviceContext device) {
        // A null list or record counts as no match, and so does an empty list.
        if (null == filters || null == device) {
            return false;
        }
        for (DeviceFilter filter : filters) {
            if (filter.matches(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean matches(DeviceContext device) {
        try {
            // getField finds only public fields, inherited ones included, of the record's runtime
            // class. A property naming a private field or a getter logs and does not match.
            Object value = device.getClass().getField(property).get(device);
            // find() matches anywhere in the value, so only an anchored matcher such as ^...$
            // tests the whole value. A null field never matches.
            return null != value && Pattern.compile(matcher).matcher(value.toString()).find();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Logger.w(TAG, "No device property " + property);
        } catch (PatternSyntaxException e) {
            Logger.w(TAG, "Bad matcher " + matcher);
        }
        return false;
    }
}
