package com.amazon.whisperlink.android.util;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Facts about this device's network interfaces.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Setting (Java system property) that fixes the address WhisperLink uses on the local
     * network: mDNS binds to it and the device's inet route carries it. Runs and tests on one
     * machine set it to 127.0.0.1; unset, the Wi-Fi or Ethernet interface's address is used.
     */
    public static final String INET_ADDRESS_PROPERTY = "whisperlink.inet.address";

    private DeviceUtil() {
    }

    /**
     * @return the IPv4 address of the Wi-Fi or Ethernet interface (the setting above when set),
     *         or null when there is none
     */
    public static String getLocalWlanOrEthernetIPAddress() {
        String configured = System.getProperty(INET_ADDRESS_PROPERTY);
        if (!StringUtil.isEmpty(configured)) {
            // A set property is returned as is, without any check that it is an address.
            return configured;
        }
        String fallback = null;
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Loopback and down interfaces are never used, not even as the fallback.
                if (nif.isLoopback() || !nif.isUp()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        String name = nif.getName();
                        // A name match wins at once. On "eth0" the first IPv4 address is returned,
                        // while one on "wlp2s0" becomes the fallback only if none was found
                        // earlier.
                        if (name.startsWith("wlan") || name.startsWith("eth")) {
                            return address.getHostAddress();
                        }
                        if (fallback == null) {
                            fallback = address.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException e) {
            // Returns the fallback found before the failure, or null.
            Log.warning(TAG, "Cannot list network interfaces", e);
        }
        return fallback;
    }

    /**
     * @return the hardware address as colon-separated hex pairs, or null for none
     */
    public static String getMacAddress(byte[] hardwareAddress) {
        if (hardwareAddress == null || hardwareAddress.length == 0) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : hardwareAddress) {
            if (mac.length() > 0) {
                mac.append(':');
            }
            // The mask keeps each byte to two hex digits. The bytes {0x00, 0x1A, (byte) 0xFF} give
            // "00:1a:ff".
            mac.append(String.format("%02x", b & 0xff));
        }
        return mac.toString();
    }
}
