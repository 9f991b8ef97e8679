package tv.belsario.config.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.discovery.device.type.DeviceFilter;

/**
 * The config of one device type (by its config name): the TV app to launch on it and how.
 * A new ScreenDeviceConfig is the empty one used when the config has no entry.
 */
public class ScreenDeviceConfig {

    public String mAppName = "";
    public String mAppStoreId = "";
    public String mDialName = "";
    public String mPackageName = "";
    public String mTargetAppId = "";
    /**
     * "full" for a full TV app, else a lighter one
     */
    public String mAppType = "";
    public String mLaunchDisabledErrorMessage = "";
    public TargetAppType mTargetAppType = TargetAppType.RECEIVER;
    public Map<String, Object> mStreamInfo = new HashMap<>();
    /**
     * The whole entry, for the values read by path (e.g. controllerInfo.requiresPairing)
     */
    public JSONObject mJson = new JSONObject();

    public ScreenDeviceConfig() {
    }

    /**
     * Keeps the whole entry in mJson. A missing or JSON-null key keeps the field's empty-string
     * default, and a non-string value is stored as its text.
     */
    ScreenDeviceConfig(JSONObject json) {
        mJson = json;
        mAppName = json.optString("mAppName", mAppName);
        mAppStoreId = json.optString("mAppStoreId", mAppStoreId);
        mDialName = json.optString("mDialName", mDialName);
        mPackageName = json.optString("mPackageName", mPackageName);
        mTargetAppId = json.optString("mTargetAppId", mTargetAppId);
        mAppType = json.optString("mAppType", mAppType);
        mLaunchDisabledErrorMessage = json.optString("mLaunchDisabledErrorMessage", mLaunchDisabledErrorMessage);
        // optString gives "" when the key is missing, which fromConfig maps to RECEIVER.
        mTargetAppType = TargetAppType.fromConfig(json.optString("mTargetAppType"));
        JSONObject streamInfo = json.optJSONObject("mStreamInfo");
        if (null != streamInfo) {
            // Only the top-level keys are copied. Values go in as opt returns them, so nested ones
            // stay JSONObject or JSONArray rather than Map or List.
            for (Iterator<String> keys = streamInfo.keys(); keys.hasNext(); ) {
                String key = keys.next();
                mStreamInfo.put(key, streamInfo.opt(key));
            }
        }
    }

    /**
     * The app's sync channel, or null when the entry names none.
     */
    public SyncChannelConfig getSyncChannelConfig() {
        // A new object on each call, returned whether or not it is valid, so callers check
        // isValid.
        JSONObject channel = mJson.optJSONObject("syncChannel");
        return null == channel ? null : new SyncChannelConfig(channel);
    }

    /**
     * Whether the entry names how a Cast device syncs (googlecast, googlecast_custom_channel, hybrid).
     */
    public boolean hasSyncMethod() {
        // True even for an explicit JSON null, for which getSyncMethod still returns null.
        return mJson.has("syncMethod");
    }

    public String getSyncMethod() {
        return mJson.optString("syncMethod", null);
    }

    /**
     * Whether closed captions can be switched on this type of device.
     */
    public boolean isCCEnabled() {
        // A missing key gives false.
        return mJson.optBoolean("ccEnabled", false);
    }

    /**
     * The device filters of a config array; entries without a property or matcher are skipped.
     */
    public static List<DeviceFilter> deserializeFilters(JSONArray filters) throws JSONException {
        List<DeviceFilter> list = new ArrayList<>();
        // An element that is not an object makes getJSONObject throw, so one bad entry fails the
        // whole list. filters must not be null.
        for (int i = 0; i < filters.length(); i++) {
            DeviceFilter filter = DeviceFilter.fromJson(filters.getJSONObject(i));
            if (null != filter) {
                list.add(filter);
            }
        }
        return list;
    }
}
