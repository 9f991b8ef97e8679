package com.amazon.whisperlink.internal.util;

import com.amazon.whisperlink.internal.DescriptionProvider;
import com.amazon.whisperlink.internal.Explorer;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;

/**
 * Helpers shared by the explorers.
 */
public class DiscoveryUtil {
    private static final String TAG = "DiscoveryUtil";

    private DiscoveryUtil() {
    }

    /**
     * Reports every known remote device as lost to the explorer, as when the explorer stops and
     * can no longer see them; devices other explorers still see stay enabled.
     */
    public static void disableDiscoveredDevices(Explorer explorer, DescriptionProvider provider, Registrar.Iface registrar) {
        // Without a provider or a registrar the call does nothing and reports no device.
        if (provider == null || registrar == null) {
            return;
        }
        try {
            for (Device device : registrar.getKnownDevices(null)) {
                // The local device is never reported lost; only remote ones are.
                if (!WhisperLinkUtil.isLocalDevice(device)) {
                    provider.getDiscoveryManager().deviceLost(explorer, device);
                }
            }
        } catch (TException e) {
            // A failed listing is only logged; devices reported before the failure stay reported
            // lost.
            Log.warning(TAG, "Cannot list the known devices", e);
        }
    }
}
