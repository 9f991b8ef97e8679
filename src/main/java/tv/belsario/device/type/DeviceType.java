/*
 * Lists every kind of screen device the program can handle, as one constant per kind carrying
 * display labels, a config key, capability flags, pairing PIN length, required and additional
 * service lists, a session class, a connector class and a timeout. Device info classes choose a
 * constant in their getDeviceType methods, such as CHROMECAST or SAMSUNGTV_TIZEN. fromConfigName
 * turns a stored config key back into a constant and returns UNKNOWN when nothing matches.
 * supportsService and getAllServices answer from the two service lists, and getConfig and
 * toScreenType load the per-type ScreenDeviceConfig from ConfigManager using configName.
 */
package tv.belsario.device.type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import tv.belsario.api.ScreenType;
import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.d.a.a.b.sync.SyncLaunchConnectionExtension;
import tv.belsario.d.a.a.b.sync.LaunchSyncConnectionExtension;
import tv.belsario.devices.client.core.basic.DeviceController;
import tv.belsario.device.controller.XboxOneController;
import tv.belsario.launcher.DialUdapLauncher;
import tv.belsario.launcher.LgWebOsLauncher;
import tv.belsario.launcher.RokuLauncher;
import tv.belsario.device.control.impl.session.FireTvSession;
import tv.belsario.device.control.impl.session.SamsungSession;
import tv.belsario.device.control.impl.session.SonyBdpSession;
import tv.belsario.device.control.impl.session.SonyTvSession;
import tv.belsario.device.control.impl.session.TestDeviceSession;
import tv.belsario.device.controller.XboxOneDialController;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.utils.Logger;

/**
 * Enum representation of all the supported device types
 */
public enum DeviceType
{
    /**
     * Constructor arguments, in order: name, displayName, configName, isHidden, isDiscoverable,
     * isPairable, pinLength, supportsAppLaunch, supportsAppInstall, supportsStatus,
     * supportsMirroring, supportsTrackSwitch, requiresAuth, required services, additional
     * services, appClass, connectorClass, timeoutMs. Class.class in the class slots marks a type
     * with no session or connector class of its own.
     */
    ANDROID(
            "Android",
            "Android",
            "android",
            false,
            false,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * fromConfigName returns this constant whenever no configName matches, so it is also the
     * lookup fallback; it is discoverable but has every capability switched off and no PIN.
     */
    UNKNOWN(
            "unknown",
            "Unknown",
            "unknown",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * Same flags, services, classes and timeout as UNKNOWN; only the labels and config key differ.
     */
    BAD_DEVICE(
            "bad device",
            "Bad device",
            "bad_device",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * Declares a PIN length of 3 while isPairable is false, and its connector slot holds null
     * instead of the Class.class marker, so code reading connectorClass meets both forms.
     */
    TEST_DEVICE(
            "Test Device",
            "Test Device",
            "test_device",
            false,
            true,
            false,
            3,
            true,
            true,
            true,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.TEST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            TestDeviceSession.class,
            null,
            5 * 300 * 60
    ),
    /**
     * A test device driven like a Chromecast; it has no session or connector class of its own.
     */
    TEST_DEVICE_WITH_CHROMECAST(
            "Test Device With Chromecast",
            "Test Device With Chromecast",
            "test_device_with_chromecast_with_googlecast_client",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            true,
            true,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.TEST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * Matches TEST_DEVICE except that app install and status are switched off; the name and
     * display name are shared with TEST_DEVICE, so only configName tells them apart.
     */
    TEST_DEVICE_WITH_NO_APP_INSTALL(
            "Test Device",
            "Test Device",
            "test_device_with_no_app_install",
            false,
            true,
            false,
            3,
            true,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.TEST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            TestDeviceSession.class,
            null,
            5 * 300 * 60
    ),
    TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL(
            "Test Device",
            "Test Device",
            "test_device_with_pairing_no_app_install",
            false,
            true,
            true,
            3,
            true,
            true,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.TEST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            TestDeviceSession.class,
            null,
            5 * 300 * 60
    ),
    /**
     * Its configName equals LG_WEBOS's, so getConfig and toScreenType read the same
     * ScreenDeviceConfig for both, and fromConfigName returns whichever of the two comes first in
     * declaration order.
     */
    TEST_DEVICE_PAIRING(
            "Test Device Pairing",
            "Test Device Pairing",
            "lg_webos",
            false,
            true,
            true,
            3,
            true,
            true,
            true,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.TEST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            TestDeviceSession.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * Requires authentication and lists WAN_DEVICE as its only required service; its upper-case
     * configName "WAN" is still found by fromConfigName because the comparison ignores case.
     */
    WAN_DEVICE(
            "WAN",
            "WAN",
            "WAN",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.WAN_DEVICE
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    
    /**
     * Built like WAN_DEVICE, with WIFI_DEVICE as the required service and "WIFI" as its key.
     */
    WIFI_DEVICE(
            "WIFI",
            "WIFI",
            "WIFI",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.WIFI_DEVICE
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),

    /**
     * The only capability flag set is app launch, and AirPlay is the one required service.
     */
    APPLETV(
            "Apple TV",
            "Apple TV",
            "appletv",
            false,
            true,
            false,
            0,
            true,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.AIRPLAY
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * One of the two constants with two required services; getAllServices gives DIAL, ECP, UNKNOWN
     * in that order, and app launch, app install and status are all switched on.
     */
    ROKU(
            "Roku",
            "Roku",
            "roku",
            false,
            true,
            false,
            0,
            true,
            true,
            true,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.DIAL,
                    ServiceType.ECP
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            RokuLauncher.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * Found through DIAL alone and supports app launch and install but not status; its display
     * name is longer than its short name.
     */
    FIRETV(
            "Fire TV",
            "Amazon Fire TV",
            "firetv",
            false,
            true,
            false,
            0,
            true,
            true,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.DIAL
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            FireTvSession.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * Set from CastDeviceInfo.getDeviceType for any model name without "bravia"; its flags,
     * services, classes and timeout match SONY_ANDROID_TV, so only labels and config key differ.
     */
    CHROMECAST(
            "Chromecast",
            "Chromecast",
            "chromecast",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            true,
            true,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.GOOGLECAST
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            DeviceController.class,
            SyncLaunchConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * Pairable with the longest PIN in the list, 6 digits, and found through the MEDIA_RENDERER
     * service.
     */
    LG_NETCAST(
            "LG TV",
            "LG Netcast TV",
            "lg_netcast",
            false,
            true,
            true,
            6,
            true,
            true,
            true,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.MEDIA_RENDERER
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            DialUdapLauncher.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),

    /**
     * Pairable with a 3-digit PIN, yet launch, install, status, mirroring and track switch are all
     * false here.
     */
    LG_WEBOS(
            "LG TV",
            "LG WebOS TV",
            "lg_webos",
            false,
            true,
            true,
            3,
            false,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.LG_WEBOS
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            LgWebOsLauncher.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * A Vizio SmartCast TV, found over mDNS; its Cast and port 8008 DIAL endpoints are reported as
     * BAD_DEVICE so that it is listed once.
     */
    VIZIO_SMARTCAST(
            "Vizio TV",
            "Vizio TV",
            "vizio_smartcast",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.VIZIOCAST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * Found through DIAL and shares its display name "Vizio TV" with VIZIO_SMARTCAST; configName
     * is what separates them.
     */
    VIZIO(
            "Vizio TV",
            "Vizio TV",
            "vizio",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.DIAL
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            XboxOneController.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * One of only two constants with a 120000 ms (2 minute) timeout instead of 90000 ms; pairable
     * with a 4-digit PIN over the Sony scalar web API.
     */
    SONYTV_2014(
            "Sony TV",
            "Sony TV",
            "sonytv_2014",
            false,
            true,
            true,
            4,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.SONY_SCALAR_WEB_API
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            SonyTvSession.class,
            LaunchSyncConnectionExtension.class,
            120000
    ),
    /**
     * Set from CastDeviceInfo.getDeviceType when the model name contains "bravia" in any case.
     */
    SONY_ANDROID_TV(
            "Sony Android TV",
            "Sony Android TV",
            "sony_android_tv",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            true,
            true,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.GOOGLECAST
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            DeviceController.class,
            SyncLaunchConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * A Cast-based Android TV box driven through its assist service.
     */
    VERIZON_STREAM_TV(
            "Verizon Stream TV",
            "Verizon Stream TV",
            "verizon_stream_tv",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            true,
            true,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.GOOGLECAST
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.UNKNOWN
            },
            Class.class,
            Class.class,
            5 * 300 * 60
    ),
    /**
     * Shares the 120000 ms timeout with SONYTV_2014, but is found over DIAL and is not pairable.
     */
    SONY_BDP(
            "Sony Blu-Ray Player",
            "Sony Blu-Ray Player",
            "sony_bdp",
            false,
            true,
            false,
            0,
            false,
            false,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                    ServiceType.DIAL
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            SonyBdpSession.class,
            LaunchSyncConnectionExtension.class,
            120000
    ),
    /**
     * Set from SamsungDeviceInfo.getDeviceType when the model number starts with "14" or "linux";
     * needs both SAMSUNG_MSF and DIAL and, unlike SAMSUNGTV_TIZEN, no authentication.
     */
    SAMSUNGTV_SMART(
            "Samsung TV",
            "Samsung TV",
            "samsungtv_smart",
            false,
            true,
            false,
            0,
            true,
            true,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.SAMSUNG_MSF,
                    ServiceType.DIAL
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            SamsungSession.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * The default SamsungDeviceInfo.getDeviceType result for any model number without the Smart
     * prefixes; needs only SAMSUNG_MSF and requires authentication.
     */
    SAMSUNGTV_TIZEN(
            "Samsung TV",
            "Samsung Tizen TV",
            "samsungtv_tizen",
            false,
            true,
            false,
            0,
            true,
            true,
            false,
            false,
            false,
            true,
            // Required services
            new ServiceType[] {
                ServiceType.SAMSUNG_MSF
            },
            // Additional services
            new ServiceType[] {
                ServiceType.UNKNOWN
            },
            SamsungSession.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    ),
    /**
     * The only constant whose additional-service list is not UNKNOWN, so getAllServices gives
     * MEDIA_RENDERER then DIAL and supportsService(UNKNOWN) is false here alone.
     */
    XBOX_ONE(
            "Xbox",
            "XBOX",
            "xbox_one",
            false,
            true,
            false,
            0,
            true,
            false,
            false,
            false,
            false,
            false,
            // Required services
            new ServiceType[] {
                    ServiceType.MEDIA_RENDERER
            },
            // Additional services
            new ServiceType[] {
                    ServiceType.DIAL
            },
            XboxOneDialController.class,
            LaunchSyncConnectionExtension.class,
            5 * 300 * 60
    );

    
    /**
     * This field is not the constant's name(): ROKU.name is "Roku" while ROKU.name() is "ROKU",
     * and several constants share a value, as LG_NETCAST and LG_WEBOS both use "LG TV".
     */
    public final String name;
    public final String displayName;
    /**
     * The key used by fromConfigName and by the ConfigManager lookup in getConfig; lower case in
     * most constants, but "WAN" and "WIFI" are upper case.
     */
    public final String configName;
    /**
     * False on every constant in the list.
     */
    public final boolean isHidden;
    /**
     * ANDROID is the only constant with this set to false.
     */
    public final boolean isDiscoverable;
    public final boolean isPairable;
    /**
     * Not tied to isPairable: TEST_DEVICE and TEST_DEVICE_WITH_NO_APP_INSTALL carry 3 while not
     * pairable, and non-pairing types mostly carry 0.
     */
    public final int pinLength;
    public final boolean supportsAppLaunch;
    public final boolean supportsAppInstall;
    public final boolean supportsStatus;
    public final boolean supportsMirroring;
    public final boolean supportsTrackSwitch;
    public final boolean requiresAuth;
    
    /**
     * Private, and read only through getRequiredServices, getAllServices and supportsService.
     */
    private final ServiceType[] requiredServices;
    private final ServiceType[] optionalServices;
    /**
     * These three are public and not final, so any assignment changes the single shared constant
     * for every part of the program that uses it.
     */
    public Class appClass;
    public Class connectorClass;
    /**
     * 5 * 300 * 60 gives 90000 ms, or 90 seconds, for most constants; the Sony TV and Blu-ray
     * entries use 120000 ms.
     */
    public int timeoutMs;

    /**
     * Both service arrays are kept as passed in, without a copy.
     */
    private DeviceType(
            String name,
            String displayName,
            String configName,
            boolean isHidden,
            boolean isDiscoverable,
            boolean isPairable,
            int pinLength,
            boolean supportsAppLaunch,
            boolean supportsAppInstall,
            boolean supportsStatus,
            boolean supportsMirroring,
            boolean supportsTrackSwitch,
            boolean requiresAuth,
            ServiceType[] requiredServices,
            ServiceType[] optionalServices,
            Class appClass,
            Class connectorClass,
            int timeoutMs)
    {
        this.name = name;
        this.displayName = displayName;
        this.configName = configName;
        this.isHidden = isHidden;
        this.isDiscoverable = isDiscoverable;
        this.isPairable = isPairable;
        this.pinLength = pinLength;
        this.supportsAppLaunch = supportsAppLaunch;
        this.supportsAppInstall = supportsAppInstall;
        this.supportsStatus = supportsStatus;
        this.supportsMirroring = supportsMirroring;
        this.supportsTrackSwitch = supportsTrackSwitch;
        this.requiresAuth = requiresAuth;
        this.requiredServices = requiredServices;
        this.optionalServices = optionalServices;
        this.appClass = appClass;
        this.connectorClass = connectorClass;
        this.timeoutMs = timeoutMs;

    }
    
    /**
     * Hands out the constant's own array, not a copy, so callers must not write into it.
     */
    public ServiceType[] getRequiredServices()
    {
        return requiredServices;
    }

    /**
     * Builds a fresh array on each call, required services first and additional ones after,
     * keeping duplicates; FIRETV gives DIAL then UNKNOWN.
     */
    public ServiceType[] getAllServices() {
        Collection<ServiceType> allServicesList = new ArrayList<>();
        allServicesList.addAll(Arrays.asList(requiredServices));
        allServicesList.addAll(Arrays.asList(optionalServices));
        
        ServiceType[] deviceServices = (ServiceType[]) allServicesList.toArray(new ServiceType[0]);
        return deviceServices;
    }
    
    /**
     * Returns the short label field, not the enum constant name.
     */
    public String getName()
    {
        return this.name;
    }
    
    /**
     * Returns true if the service is one of the required or additional services
     * of this device type.
     */
    public boolean supportsService(ServiceType service)
    {
        // Required services are supported automatically
        for (ServiceType d : requiredServices) {
            // Compared by reference with ==, so the argument must be the same object as one listed
            // in the array.
            if (service == d) {
            	Logger.v("DeviceType", service + " is a required service");
                return true;
            }
        }
        
        // Check the additional services
        for (ServiceType d : optionalServices) {
            if (service == d) {
            	Logger.v("DeviceType", service + " is another service");
                return true;
            }
        }
        
    	// Since every constant except XBOX_ONE lists UNKNOWN in one of its lists, asking about
    	// UNKNOWN reaches this line only for XBOX_ONE.
    	Logger.v("DeviceType", service + " is not required service");
        return false;
    }

    /**
     * Class equality is identity. This is true only for types whose session class is exactly
     * DeviceController, which means CHROMECAST and SONY_ANDROID_TV.
     */
    public boolean usesDefaultAppClass()
    {
        return appClass.equals(DeviceController.class);
    }
    
    /**
     * Never returns null: a missing entry or a ConfigDBException both yield a new empty
     * ScreenDeviceConfig, while any other exception from the lookup propagates.
     */
    public ScreenDeviceConfig getConfig()
    {
        ScreenDeviceConfig config = null;
        try
        {
            // Looked up by configName, so constants sharing a key get the same config.
            ScreenDeviceConfig scrnConfig = ConfigManager.getInstance().getScreenDeviceConfig(configName);
            
            // if there is no config for this type, use an empty one
            if (null != scrnConfig) {
                config = scrnConfig;
            }
            else {
                config = new ScreenDeviceConfig();
            }

        }
        catch (ConfigDBException e)
        {
            // The lookup failure is only logged; callers get the same empty config as when no
            // entry exists.
            Logger.w("DeviceType", "Config not available");
            config = new ScreenDeviceConfig();
        }
        
        return config;
    }

    /**
     * Static method to get deviceType from configName.
     *
     * @return instance of DeviceType
     */
    public static DeviceType fromConfigName(String configName)
    {
        // Never returns null, but a null argument throws NullPointerException at toLowerCase.
        DeviceType deviceType = null;

        configName = configName.toLowerCase();
        boolean deviceTypeFound = false;
        for (DeviceType dt : DeviceType.values()) {
            // equalsIgnoreCase is still needed after lowercasing, since "wan" must match the
            // upper-case key "WAN" of WAN_DEVICE; values() runs in declaration order and the loop
            // stops at the first hit.
            if (dt.configName.equalsIgnoreCase(configName)) {
                deviceType = dt;
                deviceTypeFound = true;
                break;
            }
        }

        // An unrecognised key such as "projector" ends here and yields UNKNOWN.
        if (deviceTypeFound == false)
            deviceType = UNKNOWN;

        return deviceType;
    }

    /**
     * Runs a fresh getConfig lookup on each call and names the ScreenType after configName.
     */
    public ScreenType toScreenType() {
        ScreenType screenType = new ScreenType();
        screenType.setTypeName(configName);

        ScreenDeviceConfig config = getConfig();

        // The stream info is copied into a new HashMap, so later changes to the ScreenType's map
        // leave the config's map untouched.
        screenType.setStreamInfo(new HashMap<>(config.mStreamInfo));

        return screenType;
    }


}
