/*
 * Remembers, per network key, which device was last connected and when, as one JSON object stored
 * in PreferenceStorage. recordDevice writes an entry, isLastUsedDevice checks a device against an
 * entry younger than MAX_DEVICE_AGE and deletes stale ones, and removeDevice deletes it. Each
 * method rereads and rewrites the whole object, and all use the single fixed key from
 * initNetworkKey.
 */
package tv.belsario.storage.device;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.storage.PreferenceStorage;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.utils.Logger;

public class LastUsedDeviceManager {
    private static final String TAG = "LastUsedDeviceManager";
    private static final String STORAGE_KEY = "tv.belsario.LastUsedDeviceManager";
    public static final String DEVICE_ID_KEY = "deviceID";
    public static final String TIMESTAMP_KEY = "timestamp";
    // Compared against the age in milliseconds
    private static final int MAX_DEVICE_AGE = 432000 * 1000;

    private String networkKey;

    public void recordDevice(ClientRequest device) {
        if (!initNetworkKey()) {
            return;
        }

        Logger.v(TAG, String.format("AddDevice %s %s", networkKey, null != device ? device.instanceName : "null"));
        try {
            JSONObject deviceData = new JSONObject();
            deviceData.put(DEVICE_ID_KEY, device.deviceId);
            deviceData.put(TIMESTAMP_KEY, Calendar.getInstance().getTimeInMillis());

            // getJson yields an empty object when nothing or unparsable text is stored, so the
            // first record starts a fresh map; an existing entry under the same key is replaced.
            JSONObject devices = PreferenceStorage.getJson(STORAGE_KEY);
            devices.put(networkKey, deviceData);

            PreferenceStorage.putJson(STORAGE_KEY, devices);
            Logger.v(TAG, devices.toString());
        } catch (JSONException e) {
            Logger.w(TAG, e.getLocalizedMessage());
        }
    }

    public void removeDevice() {
        if (!initNetworkKey()) {
            return;
        }

        Logger.v(TAG, String.format("RemoveDevice %s", networkKey));
        JSONObject devices = PreferenceStorage.getJson(STORAGE_KEY);
        // Removing a missing key changes nothing, but the object is still written back.
        devices.remove(networkKey);
        PreferenceStorage.putJson(STORAGE_KEY, devices);
        Logger.v(TAG, devices.toString());
    }

    public boolean isLastUsedDevice(ClientRequest device) {
        if (!initNetworkKey()) {
            return false;
        }

        Logger.v(TAG, String.format("IsLastUsedDevice %s %s", networkKey, null != device ? device.instanceName : "null"));
        JSONObject devices = PreferenceStorage.getJson(STORAGE_KEY);
        if (null == devices) {
            return false;
        }
        Logger.v(TAG, devices.toString());

        JSONObject deviceData = devices.optJSONObject(networkKey);
        if (null == deviceData) {
            return false;
        }

        // A missing timestamp reads as 0, making the age huge, so such an entry is treated as
        // stale and deleted.
        long timestamp = deviceData.optLong(TIMESTAMP_KEY);
        long diff = Calendar.getInstance().getTimeInMillis() - timestamp;
        // MAX_DEVICE_AGE is 432,000,000 ms, five days; an entry recorded one hour ago has diff
        // 3,600,000 and stays valid, while a stale one is deleted here as a side effect.
        if (diff > MAX_DEVICE_AGE) {
            Logger.v(TAG, String.format(Locale.US, "Deleting stale last used device (%d) %s %s", diff, networkKey, null != device ? device.instanceName : "null"));

            removeDevice();
            return false;
        } else {
            Logger.v(TAG, String.format(Locale.US, "Valid last used device (%d) %s %s", diff, networkKey, null != device ? device.instanceName : "null"));

            String foundDeviceId = deviceData.optString(DEVICE_ID_KEY);
            // An empty or missing stored id never matches, even a device whose id is empty.
            if (!TextUtils.isEmpty(foundDeviceId) && foundDeviceId.equals(device.deviceId)) {
                Logger.v(TAG, String.format("YES: IsLastUsedDevice %s %s", networkKey, null != device ? device.instanceName : "null"));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Always sets the same fixed key and returns true, so the early returns in the public methods
     * never fire.
     */
    private boolean initNetworkKey() {
        networkKey = "COMMON_WIFI_BSSID";
        return true;
    }
}
