/*
 * Lists the device kinds the SDK knows, each with display names, a config key, two flags and the
 * service types that make it up. The discovery classes return these constants from their
 * getDeviceType methods. Callers test a service type against a constant with requiresService or
 * list its services with getAllServices. The config key links each constant to its settings in
 * ConfigManager: fromKey maps a key back to a constant, getDeviceConfig loads the settings and
 * falls back to a default, and toScreenType copies the stream info from those settings into a
 * ScreenType.
 */
package tv.belsario.device.type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import tv.belsario.api.ScreenType;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.utils.Logger;

/**
 * Different device types supported by SDK
 *
 */
public enum DeviceType {

    /**
     * Arguments in order are label, full name, config key, discoverable, pairingRequired, required
     * services and optional services. Every constant here passes false for pairingRequired.
     */
    ANDROID("Android", "Android", "android", false, false, new ServiceType[]{ServiceType.UNKNOWN}, new ServiceType[]{ServiceType.UNKNOWN}),
    UNKNOWN("unknown", "Unknown", "unknown", false, false, new ServiceType[]{ServiceType.UNKNOWN}, new ServiceType[]{ServiceType.UNKNOWN}),
    BAD_DEVICE("bad device", "Bad device", "bad_device", false, false, new ServiceType[]{ServiceType.UNKNOWN}, new ServiceType[]{ServiceType.UNKNOWN}),
    TEST_DEVICE("Test Device", "Test Device", "test_device", false, false, new ServiceType[]{ServiceType.TEST}, new ServiceType[]{ServiceType.UNKNOWN}),
    TEST_DEVICE_WITH_CHROMECAST("Test Device With Chromecast",
            "Test Device With Chromecast", "test_device_with_chromecast_with_googlecast_client", true, false, new ServiceType[]{ServiceType.TEST}, new ServiceType[]{ServiceType.UNKNOWN}),
    TEST_DEVICE_WITH_NO_APP_INSTALL("Test Device",
            "Test Device", "test_device_with_no_app_install", false, false, new ServiceType[]{ServiceType.TEST}, new ServiceType[]{ServiceType.UNKNOWN}),
    TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL("Test Device",
            "Test Device", "test_device_with_pairing_no_app_install", false, false, new ServiceType[]{ServiceType.TEST}, new ServiceType[]{ServiceType.UNKNOWN}),

    /**
     * This constant uses the config key of LG_WEBOS, so getDeviceConfig and toScreenType return
     * the LG webOS settings for it.
     */
    TEST_DEVICE_PAIRING("Test Device Pairing",
            "Test Device Pairing", "lg_webos", false, false, new ServiceType[]{ServiceType.TEST}, new ServiceType[]{ServiceType.UNKNOWN}),

    WAN_DEVICE("WAN", "WAN", "WAN", true, false, new ServiceType[]{ServiceType.WAN_DEVICE}, new ServiceType[]{ServiceType.UNKNOWN}),
    WIFI_DEVICE("WIFI", "WIFI", "WIFI", true, false, new ServiceType[]{ServiceType.WIFI_DEVICE}, new ServiceType[]{ServiceType.UNKNOWN}),

    APPLETV("Apple TV", "Apple TV", "appletv", false, false, new ServiceType[]{ServiceType.AIRPLAY}, new ServiceType[]{ServiceType.UNKNOWN}),

    ROKU("Roku", "Roku", "roku", true, false, new ServiceType[]{ServiceType.DIAL, ServiceType.ECP}, new ServiceType[]{ServiceType.UNKNOWN}),

    FIRETV("Fire TV", "Amazon Fire TV", "firetv", true, false, new ServiceType[]{ServiceType.DIAL}, new ServiceType[]{ServiceType.UNKNOWN}),

    CHROMECAST("Chromecast", "Chromecast", "chromecast", true, false, new ServiceType[]{ServiceType.GOOGLECAST}, new ServiceType[]{ServiceType.UNKNOWN}),

    LG_NETCAST("LG TV", "LG Netcast TV", "lg_netcast", true, false, new ServiceType[]{ServiceType.MEDIA_RENDERER}, new ServiceType[]{ServiceType.UNKNOWN}),
    LG_WEBOS("LG TV", "LG WebOS TV", "lg_webos", false, false, new ServiceType[]{ServiceType.LG_WEBOS}, new ServiceType[]{ServiceType.UNKNOWN}),

    VIZIO_SMARTCAST("Vizio TV", "Vizio TV", "vizio_smartcast", true, false, new ServiceType[]{ServiceType.VIZIOCAST}, new ServiceType[]{ServiceType.UNKNOWN}),
    VIZIO("Vizio TV", "Vizio TV", "vizio", true, false, new ServiceType[]{ServiceType.DIAL}, new ServiceType[]{ServiceType.UNKNOWN}),

    SONYTV_2014("Sony TV", "Sony TV", "sonytv_2014", true, false, new ServiceType[]{ServiceType.SONY_SCALAR_WEB_API}, new ServiceType[]{ServiceType.UNKNOWN}),

    SONY_ANDROID_TV("Sony Android TV", "Sony Android TV", "sony_android_tv", true, false, new ServiceType[]{ServiceType.GOOGLECAST}, new ServiceType[]{ServiceType.UNKNOWN}),

    SONY_BDP("Sony Blu-Ray Player",
            "Sony Blu-Ray Player", "sony_bdp", true, false, new ServiceType[]{ServiceType.DIAL}, new ServiceType[]{ServiceType.UNKNOWN}),

    SAMSUNGTV_SMART("Samsung TV", "Samsung TV", "samsungtv_smart", false, false, new ServiceType[]{ServiceType.SAMSUNG_MSF, ServiceType.DIAL}, new ServiceType[]{ServiceType.UNKNOWN}),

    SAMSUNGTV_TIZEN("Samsung TV", "Samsung Tizen TV", "samsungtv_tizen", true, false, new ServiceType[]{ServiceType.SAMSUNG_MSF}, new ServiceType[]{ServiceType.UNKNOWN}),

    /**
     * This is the only constant whose optional services are not just UNKNOWN: DIAL is accepted
     * alongside the required MEDIA_RENDERER.
     */
    XBOX_ONE("XBOX ONE", "XBOX ONE", "xbox_one", false, false, new ServiceType[]{ServiceType.MEDIA_RENDERER}, new ServiceType[]{ServiceType.DIAL});


    public final String label;
    public final String fullName;
    public final String configKey;
    public final boolean discoverable;
    public final boolean pairingRequired;

    /**
     * Both arrays are fixed at declaration. requiresService searches the required array first and
     * then the optional one.
     */
    private final ServiceType[] requiredServices;
    private final ServiceType[] optionalServices;

    DeviceType(String label, String fullName, String configKey, boolean discoverable, boolean pairingRequired, ServiceType[] requiredServices, ServiceType[] optionalServices) {
        this.label = label;
        this.fullName = fullName;
        this.configKey = configKey;
        this.discoverable = discoverable;
        this.pairingRequired = pairingRequired;
        this.requiredServices = requiredServices;
        this.optionalServices = optionalServices;
    }

    /**
     * Returns the constant's own array, not a copy, unlike getAllServices, which builds a new
     * array on each call.
     */
    public ServiceType[] getRequiredServices() {
        return requiredServices;
    }

    /**
     * Required entries come first, then optional ones, so ROKU yields [DIAL, ECP, UNKNOWN] and
     * XBOX_ONE yields [MEDIA_RENDERER, DIAL].
     */
    public ServiceType[] getAllServices() {
        Collection<ServiceType> allServices = new ArrayList<>();
        allServices.addAll(Arrays.asList(requiredServices));
        allServices.addAll(Arrays.asList(optionalServices));
        return allServices.toArray(new ServiceType[0]);
    }

    public String getLabel() {
        return label;
    }

    /**
     * Despite the name, this returns true for a type found in either array, and the log line shows
     * which array matched. Every constant except XBOX_ONE lists UNKNOWN in one of its arrays, so
     * requiresService(UNKNOWN) is true for all the others.
     */
    public boolean requiresService(ServiceType serviceType) {
        for (ServiceType requiredService : requiredServices) {
            if (serviceType == requiredService) {
                Logger.v("DeviceType", serviceType + " is a required service");
                return true;
            }
        }
        for (ServiceType usableService : optionalServices) {
            if (serviceType == usableService) {
                Logger.v("DeviceType", serviceType + " is another service");
                return true;
            }
        }
        Logger.v("DeviceType", serviceType + " is not required service");
        return false;
    }

    /**
     * Never returns null: a missing entry for configKey and an unavailable config store both yield
     * a fresh default ScreenDeviceConfig.
     */
    public ScreenDeviceConfig getDeviceConfig() {
        ScreenDeviceConfig config;
        ConfigManager configManager = ConfigManager.getInstance();

        try {
            config = configManager.getScreenDeviceConfig(configKey);
            if (null == config) {
                // config exists but nothing for this device
                // Use default config in case of an error
                config = new ScreenDeviceConfig();
            }
        } catch (ConfigDBException e) {
            // config entirely unavailable
            // Use default config in case of an error
            Logger.w("DeviceType", "Config not available");
            config = new ScreenDeviceConfig();
        }

        return config;
    }

    /**
     * Compares the key with each configKey ignoring case and returns the first hit in declaration
     * order, or UNKNOWN when nothing matches. For example, "FireTV" gives FIRETV and "xyz" gives
     * UNKNOWN. The key must not be null, because it is lowercased first.
     */
    public static DeviceType fromKey(String key) {
        String lkey = key.toLowerCase();
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.configKey.equalsIgnoreCase(lkey)) {
                return deviceType;
            }
        }
        return DeviceType.UNKNOWN;
    }

    public ScreenType toScreenType() {
        ScreenType out = new ScreenType();
        out.setTypeName(configKey);
        Map<String, Object> streamInfoMap;

        ScreenDeviceConfig config = getDeviceConfig();
        // The stream info is copied into a new map, so the ScreenType does not share the config's
        // map object.
        streamInfoMap = new HashMap<>(config.mStreamInfo);
        out.setStreamInfo(streamInfoMap);

        return out;
    }
}
