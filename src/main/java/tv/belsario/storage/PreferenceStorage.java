package tv.belsario.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.BelsarioContext;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.utils.Logger;

/**
 * Persists values to SharedPreferences
 */
public class PreferenceStorage {
    // region Member Variables
    private static final String TAG = PreferenceStorage.class.getSimpleName();
    /**
     * Keys below are shared with whatever else reads this preference file, so renaming one strands
     * the value already stored under the old name.
     */
    private static final String SHOW_WALK_THROUGH_KEY = "key_show_walk_through";
    private static final String PREV_CONFIG_STATUS_KEY = "key_prev_config_status";
    private static final String DEVICE_SELECTION_TIME_KEY = "key_device_selection_time";
    private static final String SMART_PLAY_COUNT_KEY = "key_smart_play_count";
    /**
     * The bssid prefixes begin with "v1_"; clearBssidServices removes every key starting with one
     * of them, whatever bssid follows.
     */
    private static final String BSSID_SERVICE_TYPES_PREFIX = "v1_key_bssid_saved_service_types_prefix_";
    private static final String BSSID_SERVICE_DETAILS_PREFIX = "v1_key_bssid_saved_service_details_prefix_";
    private static final String BSSID_SERVICE_COUNT_PREFIX = "v1_key_bssid_saved_service_count_prefix_";
    private static final String UPDATE_CHECK_PERFORMED_PREFIX = "key_belsario_update_check_performed_";

    //endregion

    //region private
    private static SharedPreferences preferences = null;
    private static SharedPreferences.Editor editor = null;
    private static final String SMARTCAST_AUTH_PREFIX = "key_smartcast_auth_prefix_";
    private static final String WEBOS_PIN_PREFIX = "key_webos_pin_prefix_";
    private static final String NETCAST_PIN_PREFIX = "key_netcast_pin_prefix_";
    //endregion

    /* Implement a lazy initialized static variable singleton class.
     * The singleton ensures that the store is only instantiated once the class is actually used.*/
    private static void ensureInitialized() {
        // Both fields are set together under the class lock, so a caller that finds them non-null
        // sees one matching preferences/editor pair.
        synchronized (PreferenceStorage.class) {
            if (preferences == null || editor == null) {
                // If the context is still null, both fields stay null and the accessors below
                // throw NullPointerException until a context is available.
                Context mContext = BelsarioContext.getInstance().getContext();
                if (null != mContext) {
                    preferences = mContext.getSharedPreferences("clasp_local_preferences", Context.MODE_PRIVATE);
                    // One shared editor is reused for every write; commit() writes synchronously,
                    // so each put call blocks on disk I/O.
                    editor = preferences.edit();
                }
            }
        }
    }

    /**
     * Forgets the bound preference file, so the next use binds again to the SDK's current context.
     * Stored values are kept.
     */
    public static void reset() {
        synchronized (PreferenceStorage.class) {
            preferences = null;
            editor = null;
        }
    }

    // region Common APIs

    /**
     * Determine whether the preference storage contains the given key
     *
     * @param key The key string to check
     * @return Boolean True if the preference exists, false otherwise
     */
    public static boolean contains(String key) {
        ensureInitialized();
        return preferences.contains(key);
    }

    /**
     * Store a String in the preference storage
     *
     * @param key   Preference String key
     * @param value Preference String value
     */
    public static void putString(String key, String value) {
        ensureInitialized();
        // commit() is called on every put, so a value survives process death as soon as this
        // method returns.
        editor.putString(key, value).commit();
    }

    /**
     * Obtain the String from the preference storage
     *
     * @param key Preference String key
     * @return Preference String value
     */
    public static String getString(String key) {
        ensureInitialized();
        // A missing key reads as "", so "absent" and "stored empty" cannot be told apart here; use
        // contains() to separate them.
        return preferences.getString(key, "");
    }

    /**
     * Store a int in the preference storage
     *
     * @param key   Preference int key
     * @param value Preference int value
     */
    public static void putInt(String key, int value) {
        ensureInitialized();
        editor.putInt(key, value).commit();
    }

    /**
     * Obtain the int from the preference storage
     *
     * @param key Preference int key
     * @return Preference int value
     */
    public static int getInt(String key) {
        ensureInitialized();
        // Missing keys read as 0, the same as a stored zero.
        return preferences.getInt(key, 0);
    }

    /**
     * Store a long in the preference storage
     *
     * @param key   Preference long key
     * @param value Preference long value
     */
    public static void putLong(String key, long value) {
        ensureInitialized();
        editor.putLong(key, value).commit();
    }

    /**
     * Obtain the long from the preference storage
     *
     * @param key Preference long key
     * @return Preference long value
     */
    public static long getLong(String key) {
        ensureInitialized();
        return preferences.getLong(key, 0);
    }

    /**
     * Store a float in the preference storage
     *
     * @param key   Preference float key
     * @param value Preference float value
     */
    public static void putFloat(String key, float value) {
        ensureInitialized();
        editor.putFloat(key, value).commit();
    }

    /**
     * Obtain the float from the preference storage
     *
     * @param key Preference float key
     * @return Preference float value
     */
    public static float getFloat(String key) {
        ensureInitialized();
        return preferences.getFloat(key, 0);
    }

    /**
     * Store a boolean in the preference storage
     *
     * @param key   Preference boolean key
     * @param value Preference boolean value
     */
    public static void putBoolean(String key, boolean value) {
        ensureInitialized();
        editor.putBoolean(key, value).commit();
    }

    /**
     * Obtain the boolean from the preference storage
     *
     * @param key Preference boolean key
     * @return Preference boolean value
     */
    public static boolean getBoolean(String key) {
        ensureInitialized();
        return preferences.getBoolean(key, false);
    }

    /**
     * Store a JSON (stringified) in the preference storage
     *
     * @param key   Preference JSON key
     * @param value Preference JSON value
     */
    public static void putJson(String key, JSONObject value) {
        ensureInitialized();
        editor.putString(key, value.toString()).commit();
    }

    /**
     * Obtain the JSON from the preference storage
     *
     * @param key Preference JSON key
     * @return Preference JSON value
     */
    public static JSONObject getJson(String key) {
        ensureInitialized();
        // A missing key yields "", which fails to parse and falls through to an empty object.
        String jsonString = preferences.getString(key, "");

        JSONObject json;
        try {
            // Malformed or absent JSON never throws to the caller; it is logged and replaced by an
            // empty object, so a corrupt value is silently treated as no data.
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.w(TAG, e.getLocalizedMessage());
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Remove a preference from the store
     * There is not check before removing. If key does not exist, this op is a no-op.
     *
     * @param key Preference key
     */
    public static void remove(String key) {
        ensureInitialized();
        // remove and commit are separate calls on the shared editor, so any other edit pending on
        // it is committed here as well.
        editor.remove(key);
        editor.commit();
    }

    /**
     * Clear out the entire preference store
     */
    @VisibleForTesting
    public static void clear() {
        ensureInitialized();
        // Wipes every key in the file, including auth strings, PINs and cached services, not only
        // the keys named in this class.
        editor.clear().commit();
    }

    /**
     * Store the Smart Cast Auth String (or Blob) in the preference storage
     *
     * @param deviceKey the device key
     * @param auth      the Smart Cast auth string
     */
    public static void putSmartcastAuth(String deviceKey, String auth) {
        ensureInitialized();
        editor.putString(SMARTCAST_AUTH_PREFIX + deviceKey, auth).commit();
    }

    /**
     * Obtain the Smart Cast Auth String (or Blob) from the preference storage
     *
     * @param deviceKey the device key
     * @return the preference string stored at smart cast auth key prefix + device key
     */
    public static String getSmartcastAuth(String deviceKey) {
        // Unlike the other getters, this one returns null for a null key or a missing value
        // instead of a default.
        if (null == deviceKey) {
            return null;
        }
        ensureInitialized();
        // Preferences can still be null when no context exists, and that is checked here rather
        // than dereferenced.
        return null == preferences ? null : preferences.getString(SMARTCAST_AUTH_PREFIX + deviceKey, null);
    }

    public static void putWebosPin(String uniqueId, String pin) {
        ensureInitialized();
        editor.putString(WEBOS_PIN_PREFIX + uniqueId, pin).commit();
    }

    public static String getWebosPin(String uniqueId) {
        ensureInitialized();
        // "NONE" is returned for a missing PIN, so callers have to compare against that string,
        // not null or empty.
        return preferences.getString(WEBOS_PIN_PREFIX + uniqueId, "NONE");
    }

    public static void putNetcastPin(String uniqueId, String pin) {
        ensureInitialized();
        editor.putString(NETCAST_PIN_PREFIX + uniqueId, pin).commit();
    }

    public static String getNetcastPin(String uniqueId) {
        ensureInitialized();
        return preferences.getString(NETCAST_PIN_PREFIX + uniqueId, "NONE");
    }


    //endregion

    //region CLASP Info
    public static void setShowWalkThrough(boolean enable) {
        ensureInitialized();
        editor.putBoolean(SHOW_WALK_THROUGH_KEY, enable).commit();
    }

    public static boolean getShowWalkThrough() {
        ensureInitialized();
        // Defaults to true, so the walk-through shows until it is explicitly turned off.
        return preferences.getBoolean(SHOW_WALK_THROUGH_KEY, true);
    }

    public static void setPrevConfigStatus(boolean isValid) {
        ensureInitialized();
        editor.putBoolean(PREV_CONFIG_STATUS_KEY, isValid).commit();
    }

    public static boolean getPrevConfigStatus() {
        ensureInitialized();
        // Also defaults to true when nothing has been stored yet.
        return preferences.getBoolean(PREV_CONFIG_STATUS_KEY, true);
    }

    public static void setDeviceSelectionTime(Long time) {
        ensureInitialized();
        // Auto-unboxing a null Long here throws NullPointerException.
        editor.putLong(DEVICE_SELECTION_TIME_KEY, time).commit();
    }

    public static Long getDeviceSelectionTime() {
        ensureInitialized();
        return preferences.getLong(DEVICE_SELECTION_TIME_KEY, 0L);
    }

    public static void setSmartPlayCount(int count) {
        ensureInitialized();
        editor.putInt(SMART_PLAY_COUNT_KEY, count).commit();
    }

    public static int getSmartPlayCount() {
        ensureInitialized();
        return preferences.getInt(SMART_PLAY_COUNT_KEY, 0);
    }

    public static void resetSmartPlayCount() {
        ensureInitialized();
        editor.putInt(SMART_PLAY_COUNT_KEY, 0).commit();
    }

    public static ArrayList<ServiceType> getBssidServiceTypes(String bssid) {
        ensureInitialized();

        String serviceCountKey = BSSID_SERVICE_COUNT_PREFIX + bssid;
        String serviceTypePrefix = BSSID_SERVICE_TYPES_PREFIX + bssid + "_";

        String key = null;
        ArrayList<ServiceType> retrieved = new ArrayList<>();

        // The stored count sets how many indexed entries are read; indices run from 0 to count-1
        // with no gaps.
        int retrievedCount = preferences.getInt(serviceCountKey, 0);

        if (retrievedCount > 0) {
            logTypesHeader("Getting Service Types");
        }

        for (int i = 0; i < retrievedCount; i++) {
            key = serviceTypePrefix + i;
            String typeStr = preferences.getString(key, "");
            try {
                // valueOf throws for "" or for a name no longer in ServiceType; that index is
                // logged and kept as UNKNOWN.
                ServiceType type = ServiceType.valueOf(typeStr);
                // Types are appended in index order, so each stays at the index of its details.
                retrieved.add(type);
                Logger.d("BelsarioStorage", "(" + i + "): " + typeStr);
            } catch (IllegalArgumentException e) {
                Logger.e("BelsarioStorage",
                        String.format(Locale.US, "(%d): error: %s", i, e.getLocalizedMessage()));
                retrieved.add(ServiceType.UNKNOWN);
            }
        }

        return retrieved;
    }

    public static ArrayList<String> getBssidServiceDetails(String bssid) {
        ensureInitialized();

        String serviceCountKey = BSSID_SERVICE_COUNT_PREFIX + bssid;
        String serviceDetailsPrefix = BSSID_SERVICE_DETAILS_PREFIX + bssid + "_";

        String key = null;
        ArrayList<String> detailsList = new ArrayList<>();

        int retrievedCount = preferences.getInt(serviceCountKey, 0);

        if (retrievedCount > 0) {
            logServiceTable("Getting Service Details");
        }

        for (int i = 0; i < retrievedCount; i++) {
            key = serviceDetailsPrefix + i;
            // A missing entry comes back as "" and is still added, so the list always has exactly
            // count items.
            String typeStr = preferences.getString(key, "");
            detailsList.add(i, typeStr);
            logServiceDetails(typeStr, String.valueOf(i));
        }

        return detailsList;
    }

    public static void saveBssidServices(String bssid,
                                         HashMap<String, String> serviceDetails,
                                         HashMap<String, String> serviceTypes) {
        ensureInitialized();

        String serviceCountKey = BSSID_SERVICE_COUNT_PREFIX + bssid;
        String serviceDetailsPrefix = BSSID_SERVICE_DETAILS_PREFIX + bssid + "_";
        String serviceTypePrefix = BSSID_SERVICE_TYPES_PREFIX + bssid + "_";

        String key = null;

        // The count comes from serviceDetails only; a serviceId missing from serviceTypes stores a
        // null type, and reading that back as a type yields "" and is skipped.
        int cacheCount = serviceDetails.size();

        // Stale entries past the new count remain in storage, but readers stop at the count, so
        // they are never read.
        editor.putInt(serviceCountKey, cacheCount);

        if (serviceDetails.keySet().size() > 0) {
            logServiceTable("Putting Service Type and Details");
        }

        int i = 0;
        // Index order follows HashMap iteration, so details and type for one service always share
        // an index, but the order between saves is not stable.
        for (String serviceId : serviceDetails.keySet()) {
            String details = serviceDetails.get(serviceId);
            String type = serviceTypes.get(serviceId);

            key = serviceDetailsPrefix + i;
            editor.putString(key, details);
            key = serviceTypePrefix + i;
            editor.putString(key, type);
            logServiceDetails(details, String.valueOf(i));
            i++;
        }

        // One commit makes the count and every entry visible together.
        editor.commit();
    }


    public static boolean isUpdateCheckPerformed(String deviceId) {
        ensureInitialized();

        String updateCheckKey = UPDATE_CHECK_PERFORMED_PREFIX + deviceId;

        // Only the key's presence counts; the stored boolean value is never read.
        return preferences.contains(updateCheckKey);
    }

    public static void markUpdateCheckPerformed(String deviceId) {
        ensureInitialized();

        String updateCheckKey = UPDATE_CHECK_PERFORMED_PREFIX + deviceId;

        editor.putBoolean(updateCheckKey, true).commit();
    }

    public static void clearBssidServices() {

        ensureInitialized();

        // Keys are collected from the getAll() snapshot and removed through the editor, so nothing
        // is removed while the map is being iterated.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(BSSID_SERVICE_DETAILS_PREFIX) ||
                    key.startsWith(BSSID_SERVICE_TYPES_PREFIX) ||
                    key.startsWith(BSSID_SERVICE_COUNT_PREFIX)) {
                editor.remove(key);
            }
        }

        editor.commit();

        // Also purges entries stored under the "ssid" key prefixes, which this class never writes.
        clearSsidServices();
    }

    private static void clearSsidServices() {

        String SSID_SERVICE_DETAILS_PREFIX = "v1_key_ssid_saved_service_details_prefix_";
        String SSID_SERVICE_TYPES_PREFIX = "v1_key_ssid_saved_service_types_prefix_";
        String SSID_SERVICE_COUNT_PREFIX = "v1_key_ssid_saved_service_count_prefix_";

        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(SSID_SERVICE_DETAILS_PREFIX) ||
                    key.startsWith(SSID_SERVICE_TYPES_PREFIX) ||
                    key.startsWith(SSID_SERVICE_COUNT_PREFIX)) {
                editor.remove(key);
            }
        }

        editor.commit();
    }

    private static void logTypesHeader(String descr) {
        Logger.v("BelsarioStorage", "======================================");
        Logger.v("BelsarioStorage", descr);
        Logger.v("BelsarioStorage", "======================================");
    }

    private static void logServiceTable(String descr) {
        String headerString = String.format
                (
                        "%-5s %-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-20s\n",
                        "INDEX",
                        "STA",
                        "FRIENDLY NAME",
                        "TYPE",
                        "MANUFACTURER",
                        "MODEL NAME",
                        "MODEL NUMBER",
                        "IP ADDRESS",
                        "STG ID",
                        "MAP ID",
                        "SERVICE UUID"
                );

        // This format has ten fields against eleven arguments, so the last "============" argument
        // is ignored.
        String dashes = String.format
                (
                        "%-5s %-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-20s\n",
                        "=====",
                        "===",
                        "=============",
                        "====",
                        "============",
                        "==========",
                        "============",
                        "==========",
                        "======",
                        "======",
                        "============"
                );

        // Print Header
        Logger.v("BelsarioStorage", "======================================");
        Logger.v("BelsarioStorage", descr);
        Logger.v("BelsarioStorage", "======================================");

        Logger.v("BelsarioStorage", headerString);
        Logger.v("BelsarioStorage", dashes);
    }

    private static void logServiceDetails(String dc, String index) {
        DeviceContext deviceContext = new DeviceContext();
        deviceContext.parse(dc);

        // Pads only single-digit indices, e.g. "7" becomes "07", while "12" stays as it is.
        String combinedIndex = index.length() == 1 ? "0" + index : index;

        Logger.v("BelsarioStorage",
                deviceContext.toTableRow(combinedIndex));
    }

    //endregion
}
