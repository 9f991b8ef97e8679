/*
 * Maps a request's device type to the controller type used to build its controller, through a
 * static table filled once when the class loads. Both lookups return UNKNOWN for a null request or
 * for a type with no entry. The two-argument form adds one config-driven case for LG_WEBOS and
 * otherwise defers to the one-argument form.
 */
package tv.belsario.d.a.a.controller;

import java.util.HashMap;

import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.devices.client.core.base.ControllerType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;

public class ControllerTypeMapper {
    /**
     * Several device types map to the same controller type, so the table cannot be inverted to
     * recover a device type from a controller type.
     */
    private static HashMap<DeviceType, ControllerType> DEVICE_TYPE_MAP = new HashMap<>();

    // Initialize the map
    static {
        DEVICE_TYPE_MAP.put(DeviceType.ANDROID, ControllerType.ANDROID);
        DEVICE_TYPE_MAP.put(DeviceType.UNKNOWN, ControllerType.UNKNOWN);
        DEVICE_TYPE_MAP.put(DeviceType.BAD_DEVICE, ControllerType.BAD_DEVICE);
        DEVICE_TYPE_MAP.put(DeviceType.TEST_DEVICE, ControllerType.TEST_DEVICE);
        DEVICE_TYPE_MAP.put(DeviceType.TEST_DEVICE_WITH_CHROMECAST, ControllerType.CHROMECAST);
        DEVICE_TYPE_MAP.put(DeviceType.TEST_DEVICE_WITH_NO_APP_INSTALL, ControllerType.TEST_DEVICE_WITH_NO_APP_INSTALL);
        DEVICE_TYPE_MAP.put(DeviceType.TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL, ControllerType.TEST_DEVICE_WITH_PAIRING_NO_APP_INSTALL);
        DEVICE_TYPE_MAP.put(DeviceType.TEST_DEVICE_PAIRING, ControllerType.TEST_DEVICE_PAIRING);
        DEVICE_TYPE_MAP.put(DeviceType.WAN_DEVICE, ControllerType.WAN_DEVICE);
        DEVICE_TYPE_MAP.put(DeviceType.WIFI_DEVICE, ControllerType.WIFI_DEVICE);
        DEVICE_TYPE_MAP.put(DeviceType.APPLETV, ControllerType.APPLETV);
        DEVICE_TYPE_MAP.put(DeviceType.ROKU, ControllerType.ROKU);
        DEVICE_TYPE_MAP.put(DeviceType.FIRETV, ControllerType.FIRETV);
        DEVICE_TYPE_MAP.put(DeviceType.CHROMECAST, ControllerType.CHROMECAST);
        DEVICE_TYPE_MAP.put(DeviceType.VERIZON_STREAM_TV, ControllerType.CHROMECAST_ASSIST);
        DEVICE_TYPE_MAP.put(DeviceType.LG_NETCAST, ControllerType.LG_NETCAST);
        DEVICE_TYPE_MAP.put(DeviceType.LG_WEBOS, ControllerType.LG_WEBOS);
        DEVICE_TYPE_MAP.put(DeviceType.VIZIO_SMARTCAST, ControllerType.VIZIO_SMARTCAST);
        DEVICE_TYPE_MAP.put(DeviceType.VIZIO, ControllerType.VIZIO);
        DEVICE_TYPE_MAP.put(DeviceType.SONYTV_2014, ControllerType.SONYTV_2014);
        DEVICE_TYPE_MAP.put(DeviceType.SONY_ANDROID_TV, ControllerType.CHROMECAST);
        DEVICE_TYPE_MAP.put(DeviceType.SONY_BDP, ControllerType.SONY_BDP);
        DEVICE_TYPE_MAP.put(DeviceType.SAMSUNGTV_SMART, ControllerType.SAMSUNGTV_SMART);
        DEVICE_TYPE_MAP.put(DeviceType.SAMSUNGTV_TIZEN, ControllerType.SAMSUNGTV_TIZEN);
        DEVICE_TYPE_MAP.put(DeviceType.XBOX_ONE, ControllerType.XBOX_ONE);
    }

    public static ControllerType getControllerType(ClientRequest device, ScreenDeviceConfig deviceConfig) {
        // A null request short-circuits to UNKNOWN before any device type is read.
        if (null == device) {
            return ControllerType.UNKNOWN;
        }

        if (device.getDeviceType().equals(DeviceType.LG_WEBOS)) {
            // The full-app type is chosen only when mAppType equals "full" ignoring case, for
            // example "FULL" or "Full". A null config, a null app type or any other value falls
            // through to this device type's table entry.
            if (null != deviceConfig && null != deviceConfig.mAppType && deviceConfig.mAppType.equalsIgnoreCase("full")) {
                return ControllerType.LG_WEBOS__FULL_APP;
            }
        }

        return getControllerType(device);
    }

    public static ControllerType getControllerType(ClientRequest device) {
        if (null == device) {
            return ControllerType.UNKNOWN;
        }

        // An unmapped device type, or a null one, yields UNKNOWN instead of null, because
        // containsKey is checked before get.
        if (DEVICE_TYPE_MAP.containsKey(device.getDeviceType())) {
            return DEVICE_TYPE_MAP.get(device.getDeviceType());
        }

        return ControllerType.UNKNOWN;
    }
}
