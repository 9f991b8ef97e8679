package com.amazon.whisperlink.port.platform;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.RemoteSettingsMonitor;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads remote settings from the platform's remote settings (a JSON object of key to value,
 * from the signed-in account); a key that is not there gives the default value. The platform's
 * settings are read on each call and this monitor has no source of later changes, so listeners
 * are never called back.
 */
public class RemoteSettingsMonitorImpl implements RemoteSettingsMonitor {
    private static final String TAG = "RemoteSettingsMonitorImpl";
    private static final String SERVICE_IDS = "serviceIds";

    @Override
    public String getValue(Namespace namespace, String key, String defaultValue, Listener listener) {
        String value = defaultValue;
        PlatformManager manager = PlatformManager.getPlatformManager();
        // With no platform manager or no settings, the default is returned.
        String settings = manager == null ? null : manager.getRemoteSettings();
        if (!StringUtil.isEmpty(settings)) {
            try {
                // A key whose value is not a string comes back as its text form, so 5 is returned
                // as "5".
                value = new JSONObject(settings).optString(key, defaultValue);
            } catch (JSONException e) {
                // Settings that do not parse are logged and the default is returned.
                Log.warning(TAG, "Remote settings are not JSON", e);
            }
        }
        return value;
    }

    @Override
    public void deregisterListener(Namespace namespace, String key, Listener listener) {
    }

    @Override
    public Set<String> parseConnectionPolicyOnePerRemoteDevice(String value) {
        Set<String> serviceIds = new HashSet<String>();
        if (StringUtil.isEmpty(value)) {
            return serviceIds;
        }
        try {
            // Expects {"serviceIds": [...]}. A missing array gives an empty set, repeated ids
            // collapse into one, and ids read before a failure are kept.
            JSONArray ids = new JSONObject(value).optJSONArray(SERVICE_IDS);
            for (int i = 0; ids != null && i < ids.length(); i++) {
                serviceIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            Log.warning(TAG, "Invalid connection policy setting: " + value, e);
        }
        return serviceIds;
    }
}
