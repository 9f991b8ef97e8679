package com.amazon.whisperlink.util;

import com.amazon.whisperlink.service.DeviceCallback;

/**
 * Checks on the addresses (callbacks) used by the activity and event services.
 */
public class WPENValidationUtil {
    private WPENValidationUtil() {
    }

    /**
     * @return true when the callback names both its device and its callback service
     */
    public static boolean isCallbackValid(DeviceCallback callback) {
        // Only presence is checked; the contents of the device and service are not examined.
        return callback != null && callback.getDevice() != null && callback.getCallbackService() != null;
    }
}
