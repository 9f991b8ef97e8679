/*
 * Wraps a Cast device seen through Android's MediaRouter as a device record and fills the shared
 * fields from the CastDevice held in the route's extras. getDeviceType checks the configuration
 * first: when Vizio SmartCast devices are allowed and filtering is on, a device matching the Vizio
 * filters is reported as a bad device. Otherwise the model name decides between Sony Android TV
 * and Chromecast. The route and the CastDevice are live objects; copies share them, and a device
 * rebuilt from JSON drops them.
 */
package tv.belsario.device.ssdp;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.discovery.device.type.DeviceFilter;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.JSONReader;
import tv.belsario.utils.Logger;

public class GoogleCastDevice extends DeviceContext {

    public static final String TAG = GoogleCastDevice.class.getSimpleName();

    /**
     * These are dotted paths into the config JSON, read through JSONReader: a flag that defaults
     * to true, and a filter array that falls back to a built-in model name filter.
     */
    private static final String SHOULD_FILTER_VIZIO_KEY =
            "data.items.discoveryModule.scanners.googleCast.shouldFilterGooglecastOfVizioSmartcast";

    private static final String VIZIO_FILTERS_KEY =
            "data.items.discoveryModule.scanners.googleCast.vizioSmartcastFilters";

    public MediaRouter.RouteInfo routeInfo;
    public CastDevice castDevice;

    public int servicePort;

    public GoogleCastDevice(MediaRouter.RouteInfo routeInfo) {
        this.routeInfo = routeInfo;

        // The route extras may hold no CastDevice. In that case only serviceType is set below, and
        // every other field keeps its inherited default.
        this.castDevice = CastDevice.getFromBundle(routeInfo.getExtras());

        this.serviceType = ServiceType.GOOGLECAST;

        if (null != castDevice) {
            uniqueId = castDevice.getDeviceId();
            ipAddress = null != castDevice.getIpAddress() ? castDevice.getIpAddress().getHostAddress() : "";
            if (TextUtils.isEmpty(ipAddress)) {
                ipAddress = "0.0.0.0";
            }
            deviceIpAddress = ipAddress;
            deviceId = castDevice.getDeviceId();
            deviceVersion = castDevice.getDeviceVersion();
            friendlyName = castDevice.getFriendlyName();
            modelName = castDevice.getModelName();
            servicePort = castDevice.getServicePort();
        }
    }

    public GoogleCastDevice() {
        this.routeInfo = null;
        this.castDevice = null;
        this.servicePort = 0;
        serviceType = ServiceType.GOOGLECAST;
    }

    public void copyFrom(GoogleCastDevice from) {
        super.copyFrom(from);
        // These are reference assignments, so both devices share the same RouteInfo and CastDevice
        // objects.
        this.routeInfo = from.routeInfo;
        this.castDevice = from.castDevice;
        this.servicePort = from.servicePort;
    }

    @Override
    protected String describe() {
        String h = super.describe();

        String cd = null == castDevice ? "" : castDevice.toString();

        return String.format("%s %s", h, cd);
    }

    @Override
    public DeviceType getDeviceType() {
        try {
            Set<String> allowedDevicesSet = ConfigManager.getInstance().getAllowedDeviceSet();
            // Filtering runs only when the allowed set includes the Vizio SmartCast type and the
            // flag reads as true; a flag absent from the config counts as true.
            if (allowedDevicesSet != null && allowedDevicesSet.contains(DeviceType.VIZIO_SMARTCAST.configName)) {
                JSONObject json = ConfigManager.getInstance().getJson();
                boolean shouldFilter = JSONReader.getBoolean(json, SHOULD_FILTER_VIZIO_KEY,true);
                if(shouldFilter) {
                    Boolean isVizioSmartcastGoogleCast =  isVizioSmartcastFiltered();
                    if(isVizioSmartcastGoogleCast) {
                        return DeviceType.BAD_DEVICE;
                    }
                }
            }
        } catch(ConfigDBException e) {
            // A config failure is logged and classification falls through to the model name check,
            // so the device ends up as Chromecast or Sony Android TV.
            Logger.e("LOG_TAG", "Config is not active");
            Logger.wtf();
            // should never enter here. but still wanted to keep it safe
            // in case if everything fails, we would just consider this as a google cast.
        }

        // modelName may be null, for example when castDevice was absent and the field was
        // never set; it is then treated as empty.
        String lModelName = null == modelName ? "" : modelName.toLowerCase();

        // This is a substring test on the lowercased name: "BRAVIA 4K" becomes "bravia 4k" and
        // gives SONY_ANDROID_TV.
        if (lModelName.contains("bravia")) {
            return DeviceType.SONY_ANDROID_TV;
        }

        return DeviceType.CHROMECAST;
    }

    // Checks this device against the configured Vizio SmartCast filters,
    // falling back to a model name pattern when none are configured.
    @VisibleForTesting
    public Boolean isVizioSmartcastFiltered() {
        try {
            JSONObject json = ConfigManager.getInstance().getJson();

            JSONArray defaultFilters = new JSONArray();

            // This default filter applies only when the config holds no filter array, and it
            // requires modelName to match the pattern. For example, "A12b-C3" matches, while
            // "a12-C3" fails on its lowercase first letter.
            JSONObject modelNameFilter = new JSONObject();
            modelNameFilter.put("property", "modelName");
            modelNameFilter.put("matcher", "^[A-Z][0-9][0-9]([a-z]|[0-9])*?-[A-Z][0-9]$");

            defaultFilters.put(modelNameFilter);

            JSONArray filters = JSONReader.getJSONArray(json, VIZIO_FILTERS_KEY, defaultFilters);

            List<DeviceFilter> vSmartcastFilter = ScreenDeviceConfig.deserializeFilters(filters);
            return DeviceFilter.matches(vSmartcastFilter, this);
        } catch (JSONException e) {
            // A JSONException anywhere in the block above is logged and the method returns false,
            // so the device is not filtered.
            Logger.e(TAG, "JSON array while checking googlecast of vizio smartcast");
            Logger.wtf();
        }
        return false;
    }

    @Override
    protected void fromJson(JSONObject json) {
        super.fromJson(json);

        try {
            // The route, the CastDevice and the port are not read from JSON, so a restored device
            // has a null route, a null CastDevice and port 0.
            this.routeInfo = null;
            this.castDevice = null;
            this.servicePort = 0;
        } catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    @Override
    public String toDetailString() {
        String h = super.toDetailString();

        StringBuilder detailStringBuilder = new StringBuilder();
        // A missing CastDevice prints as an empty field, so the detail text can still be built for
        // a device restored from JSON.
        detailStringBuilder.append(h).append("\n[CastDevice     ] ")
                .append(null == castDevice ? "" : castDevice.toString())
                .append("\n[IP Address     ] ").append(ipAddress)
                .append("\n[Service Port   ] ").append(servicePort)
                .append("\n-----------------");

        return detailStringBuilder.toString();
    }
}
