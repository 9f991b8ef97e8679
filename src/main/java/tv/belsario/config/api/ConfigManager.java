package tv.belsario.config.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ui.UIConfig;
import tv.belsario.utils.Async.AsyncHttp;
import tv.belsario.utils.Async.AsyncHttpResponseHandler;
import tv.belsario.utils.Async.Header;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;

/**
 * The app's cloud config. It is fetched from the config service named by the system property
 * {@value #CONFIG_URL_PROPERTY}, as GET {url}/{production|staging}/apps/{appId}/config, and read
 * from "data.items": "sdkMode", "testMode", "devices" (one entry per device config name),
 * "discoveryModule", "systemConfig" and "uiConfig". "data.clientAddress" is the address the
 * service saw the request come from.
 */
public class ConfigManager {

    public static final String CONFIG_URL_PROPERTY = "tv.belsario.config.url";

    private static final String TAG = "ConfigManager";
    private static final String PREFERENCES = "belsario_config";
    /**
     * Created lazily in getInstance; every method that touches config state locks on this one
     * instance.
     */
    private static ConfigManager instance;

    private Context context;
    private String appId;
    /**
     * Until a config loads, the mode is INACTIVE and the service mode is production.
     */
    private URLMode urlMode = URLMode.PRODUCTION;
    private boolean forceTestMode;
    private JSONObject json;
    private SDKMode sdkMode = SDKMode.INACTIVE;
    /**
     * Caches parsed device configs by name. A name with no entry is cached as null, so it is not
     * looked up again. The cache is cleared on every load and on reset.
     */
    private final Map<String, ScreenDeviceConfig> screenDeviceConfigs = new HashMap<>();

    public static synchronized ConfigManager getInstance() {
        if (null == instance) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Sets the app and service up without fetching.
     *
     * @param forceTestMode   run in test mode whatever the config says
     * @param useCachedConfig read the config last fetched for this app and mode until a fetch
     *                        succeeds
     */
    public synchronized void initWithoutFetch(Context context, String appId, boolean forceTestMode,
                                              boolean useCachedConfig, URLMode urlMode) {
        // Keeps the application context, so this long-lived singleton never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.forceTestMode = forceTestMode;
        this.urlMode = urlMode;
        // The reset comes first so that a config from an earlier app or mode never survives
        // re-initialisation, even when no cached config exists.
        resetConfig();
        if (useCachedConfig) {
            String cached = preferences().getString(cacheKey(), null);
            if (null != cached) {
                try {
                    // A cached body without data or items throws here. It is logged and ignored,
                    // which leaves the config reset.
                    load(new JSONObject(cached));
                } catch (JSONException e) {
                    Logger.w(TAG, "Cached config unreadable: " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Fetches the config; the callback gets the SDK mode when the config makes the SDK ACTIVE,
     * and an error when the fetch fails or the config keeps the SDK off.
     */
    public void fetchConfigInfo(final ICommandCallback<SDKMode> callback) {
        String baseUrl = System.getProperty(CONFIG_URL_PROPERTY);
        // A missing appId means initWithoutFetch never ran. That error is reported ahead of a
        // missing URL.
        if (null == baseUrl || baseUrl.isEmpty() || null == appId) {
            callback.onFailure(BelsarioError.newError("GENERIC_ERROR",
                    null == appId ? "ConfigManager not initialized" : "No config URL set (" + CONFIG_URL_PROPERTY + ")"));
            return;
        }
        final String url;
        try {
            // Trailing slashes are stripped and the id is form-encoded. For example, base "/cfg//"
            // with appId "a b" becomes "/cfg/production/apps/a+b/config".
            url = baseUrl.replaceAll("/+$", "") + "/" + urlMode.path + "/apps/"
                    + URLEncoder.encode(appId, "UTF-8") + "/config";
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this exception is not expected.
            throw new IllegalStateException(e);
        }
        Logger.d(TAG, "Fetching config from " + url);
        AsyncHttp.getInstance().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                SDKMode mode;
                try {
                    JSONObject fetched = new JSONObject(new String(responseBody));
                    // The load and the cache write share one lock, so readers never see a
                    // half-loaded config. The cache is written only after load parses, so an
                    // unreadable body never replaces the cached copy.
                    synchronized (ConfigManager.this) {
                        load(fetched);
                        preferences().edit().putString(cacheKey(), fetched.toString()).apply();
                        mode = sdkMode;
                    }
                } catch (JSONException | RuntimeException e) {
                    callback.onFailure(BelsarioError.newError("JSON_ERROR", "Bad config: " + e.getLocalizedMessage()));
                    return;
                }
                Logger.i(TAG, "Config fetched, SDK mode " + mode);
                // A mode other than ACTIVE is still loaded and cached; only the callback reports a
                // failure.
                if (mode == SDKMode.ACTIVE) {
                    callback.onSuccess(mode);
                } else {
                    callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "SDK not active for app " + appId));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.w(TAG, "Config fetch failed (" + statusCode + "): " + error);
                callback.onFailure(BelsarioError.newError("COMMAND_FAILED",
                        "Config fetch failed (" + statusCode + "): " + error.getLocalizedMessage()));
            }
        });
    }

    /**
     * Nothing to look up: no part of the SDK reads this device's IPv6 address (the sync channel
     * ids take the external IPv4 address, {@link #getExternalIPV4Address()}).
     */
    public void fetchIPv6Address() {
    }

    public synchronized boolean isInTestMode() {
        // forceTestMode overrides the config. Before a fetch, items() is empty, so only the flag
        // counts.
        return forceTestMode || JSONReader.getBoolean(items(), "testMode", false);
    }

    /**
     * Forgets the fetched config.
     */
    public synchronized void resetConfig() {
        json = null;
        sdkMode = SDKMode.INACTIVE;
        screenDeviceConfigs.clear();
    }

    /**
     * The config of a device type by its config name, or null when the config has none.
     */
    public synchronized ScreenDeviceConfig getScreenDeviceConfig(String configName) throws ConfigDBException {
        // Throws before any config is loaded. A missing "devices" object or a null name returns
        // null.
        JSONObject devices = requireItems().optJSONObject("devices");
        if (null == devices || null == configName) {
            return null;
        }
        if (!screenDeviceConfigs.containsKey(configName)) {
            JSONObject entry = devices.optJSONObject(configName);
            screenDeviceConfigs.put(configName, null == entry ? null : new ScreenDeviceConfig(entry));
        }
        return screenDeviceConfigs.get(configName);
    }

    /**
     * The config names of the device types the app may use.
     */
    public synchronized Set<String> getAllowedDeviceSet() throws ConfigDBException {
        Set<String> names = new HashSet<>();
        JSONObject devices = requireItems().optJSONObject("devices");
        if (null != devices) {
            for (Iterator<String> keys = devices.keys(); keys.hasNext(); ) {
                names.add(keys.next());
            }
        }
        return names;
    }

    /**
     * The whole config as fetched (an empty object before a fetch).
     */
    public synchronized JSONObject getJson() {
        // Returns the stored object itself, not a copy, so changes made by a caller change the
        // loaded config.
        return null == json ? new JSONObject() : json;
    }

    public synchronized SystemConfig getSystemConfig() throws ConfigDBException {
        return new SystemConfig(requireItems().optJSONObject("systemConfig"));
    }

    public synchronized UIConfig getUIConfig() throws ConfigDBException {
        return new UIConfig(requireItems().optJSONObject("uiConfig"));
    }

    public synchronized SDKMode getSdkMode() {
        return sdkMode;
    }

    /**
     * A flag of the config by its path under data.items (false when missing).
     */
    public synchronized boolean getFeatureBooleanConfig(String path) {
        return JSONReader.getBoolean(items(), path, false);
    }

    public synchronized String getAppID() {
        return appId;
    }

    /**
     * This device's public IPv4 address as the config service saw it (null before a fetch).
     */
    public synchronized String getExternalIPV4Address() {
        // Null also when the response has no clientAddress.
        return null == json ? null : getJson().optJSONObject("data").optString("clientAddress", null);
    }

    private void load(JSONObject fetched) throws JSONException {
        // getJSONObject throws before any field is assigned, so a body without data or items
        // leaves the previous config in place.
        JSONObject data = fetched.getJSONObject("data");
        JSONObject fetchedItems = data.getJSONObject("items");
        json = fetched;
        screenDeviceConfigs.clear();
        sdkMode = SDKMode.fromConfig(fetchedItems.optString("sdkMode"));
    }

    private JSONObject items() {
        // Before a load this is an empty object, so lookups fall back to their defaults.
        return null == json ? new JSONObject() : json.optJSONObject("data").optJSONObject("items");
    }

    private JSONObject requireItems() throws ConfigDBException {
        if (null == json) {
            throw new ConfigDBException("No config fetched");
        }
        return items();
    }

    private SharedPreferences preferences() {
        // Needs context from initWithoutFetch. In fetchConfigInfo, the appId check keeps this from
        // running before that.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private String cacheKey() {
        // One key per service mode and app. For example, "config_staging_app1" and
        // "config_production_app1" never overwrite each other.
        return "config_" + urlMode.path + "_" + appId;
    }
}
