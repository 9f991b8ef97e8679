/*
 * Builds device identifiers and a display name from Android platform data. getDeviceId and
 * getDevicePlusAppId both hash the same gathered hardware, settings and build values through
 * getIdFromString into a 32-character uppercase hex string. The app variant appends the package
 * name first, so it differs per installed package on one device. getCdsId reads only the p2p0
 * interface MAC, and generateDeviceName joins the model, a serial suffix and a caller-supplied
 * subclass. No state is kept between calls, so each call reads the platform again.
 */
package com.amazon.whisperlink.port;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amazon.whisperlink.android.util.DeviceUtil;
import com.amazon.whisperlink.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceIds {
    private static final String WIFI_P2P_INTERFACE = "p2p0";
    /**
     * Number of trailing serial characters shown by generateDeviceName.
     */
    private static final int DISPLAY_NUM_CHARS_SERIAL = 4;

    private static final String TAG = "DeviceIds";

    /**
     * Concatenates, in this fixed order, the telephony device id (empty without READ_PHONE_STATE),
     * a build digest, the secure ANDROID_ID, the first wlan MAC found, and the Bluetooth address
     * (empty without both Bluetooth permissions); reordering changes every hash derived from it.
     */
    private static String getUniqueDeviceString(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "";
        if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            deviceId = telephonyManager.getDeviceId();
        }
        // A fixed "35" followed by one digit per Build field, that field's length modulo 10,
        // giving 15 characters; e.g., a BOARD of "msm8996" (7 chars) adds 7 and a BRAND of
        // "google" (6 chars) adds 6.
        final String buildString = "35" + Integer.toString(Build.BOARD.length() % 10)
                + Integer.toString(Build.BRAND.length() % 10) + Integer.toString(Build.CPU_ABI.length() % 10)
                + Integer.toString(Build.DEVICE.length() % 10) + Integer.toString(Build.DISPLAY.length() % 10)
                + Integer.toString(Build.HOST.length() % 10) + Integer.toString(Build.ID.length() % 10)
                + Integer.toString(Build.MANUFACTURER.length() % 10) + Integer.toString(Build.MODEL.length() % 10)
                + Integer.toString(Build.PRODUCT.length() % 10) + Integer.toString(Build.TAGS.length() % 10)
                + Integer.toString(Build.TYPE.length() % 10) + Integer.toString(Build.USER.length() % 10);
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Takes the first interface whose name matches the wlan pattern and has a hardware
            // address; one without an address is passed over rather than ending the search, and
            // any exception is logged and leaves the MAC null.
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                String name = networkInterface.getName();
                if (name != null && name.matches(WIFI_INTERFACE_PATTERN)) {
                    byte[] macAddr = networkInterface.getHardwareAddress();
                    if (macAddr != null) {
                        macAddress = DeviceUtil.getMacAddress(macAddr);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.error(TAG, "Exception when getting WiFi MAC address", e);
        }
        String m_szBTMAC = "";
        if (checkPermission(context, "android.permission.BLUETOOTH")
                && checkPermission(context, "android.permission.BLUETOOTH_ADMIN")) {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (m_BluetoothAdapter != null) {
                m_szBTMAC = m_BluetoothAdapter.getAddress();
                if (m_szBTMAC == null) {
                    m_szBTMAC = "";
                }
                Log.debug(TAG, "m_szBTMAC " + m_szBTMAC);
            }
        }
        return deviceId + buildString + androidId + macAddress + m_szBTMAC;
    }

    /**
     * Hashes the string with MD5 and writes each of the 16 digest bytes as two hex digits, giving
     * 32 characters; e.g., byte 0x0A becomes "0a" through the zero pad and then "0A" after
     * uppercasing, while 0xC3 becomes "C3".
     */
    private static String getIdFromString(String str) {
        Log.debug(TAG, "m_szLongID " + str);
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.error(TAG, "MessageDigst not found", e);
        }
        m.update(str.getBytes(), 0, str.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking with 0xFF maps negative bytes to 128..255, so toHexString never produces a
            // sign-extended "ffffff.." form.
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF) // add 0 before
                m_szUniqueID += "0";
            m_szUniqueID += Integer.toHexString(b);
        }
        // A fixed locale keeps the casing independent of the device's language settings.
        m_szUniqueID = m_szUniqueID.toUpperCase(Locale.US);
        return m_szUniqueID;
    }

    public static String getDeviceId(final Context context) {
        final String str = getUniqueDeviceString(context);
        String m_szUniqueID = getIdFromString(str);
        Log.debug(TAG, "-------------DeviceID Generated------------:" + m_szUniqueID);
        Log.debug(TAG, "DeviceUUID to return :" + m_szUniqueID);
        return m_szUniqueID;
    }

    /**
     * Appending the package name before hashing gives two apps on one device different ids, while
     * each app's id stays the same as long as the gathered values do.
     */
    public static String getDevicePlusAppId(final Context context) {
        final String str = getUniqueDeviceString(context) + context.getPackageName();
        String m_szUniqueID = getIdFromString(str);
        Log.debug(TAG, "-------------DeviceID Generated------------:" + m_szUniqueID);
        Log.debug(TAG, "DeviceUUID to return :" + m_szUniqueID);
        return m_szUniqueID;
    }

    // MAC address of the p2p interface, or "" if there is none.
    public static String getCdsId() {
        try {
            NetworkInterface p2pNetworkInterface = NetworkInterface.getByName(WIFI_P2P_INTERFACE);
            if (p2pNetworkInterface == null) {
                return "";
            }
            return DeviceUtil.getMacAddress(p2pNetworkInterface.getHardwareAddress());
        } catch (SocketException e) {
            Log.error(TAG, "Exception:", e);
        }
        return "";
    }

    /**
     * E.g., model "Pixel", serial "ABC123456" and subclass "tv" give "Pixel_3456 (tv)"; a serial
     * of four characters or fewer is used whole, a null serial drops the underscore part, and a
     * null subclass leaves empty parentheses.
     */
    public static String generateDeviceName(String deviceSubClass) {
        StringBuffer sb = new StringBuffer();

        sb.append(Build.MODEL);
        String serial = Build.SERIAL;
        if (serial != null) {
            sb.append("_");
            if (serial.length() <= DISPLAY_NUM_CHARS_SERIAL) {
                sb.append(serial);
            } else {
                sb.append(serial.substring(serial.length() - DISPLAY_NUM_CHARS_SERIAL));
            }
        }
        sb.append(" (");
        if (deviceSubClass != null) {
            sb.append(deviceSubClass);
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * Matches any interface name containing "wlan" in any case, such as wlan0.
     */
    private static final String WIFI_INTERFACE_PATTERN = ".*(?i)(wlan).*";

    /**
     * Grants pass if either the calling process or this app itself holds the permission.
     */
    private static boolean checkPermission(final Context context, final String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
