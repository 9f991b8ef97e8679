package com.amazon.whisperlink.util;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Dictionary;
import com.amazon.whisperlink.service.ExtendedInfo;

/**
 * Helpers for the device records exchanged between devices.
 */
public class WPDeviceUtil {
    private WPDeviceUtil() {
    }

    /**
     * Stores a capability (for example "dev.amazon.device.type") in the device's extended info,
     * creating the extended info and its capabilities as needed. An empty value is not stored.
     */
    public static void putCapabilitiesValue(Device device, String key, String value) {
        // Besides empty values, a null device or an empty key is ignored too, so this method can
        // never clear an existing entry.
        if (device == null || StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
            return;
        }
        // Missing containers are created before the write, so a bare device still ends up holding
        // the entry.
        if (device.getExInfo() == null) {
            device.setExInfo(new ExtendedInfo());
        }
        if (device.getExInfo().getCapabilities() == null) {
            device.getExInfo().setCapabilities(new Dictionary());
        }
        device.getExInfo().getCapabilities().putToEntries(key, value);
    }
}
