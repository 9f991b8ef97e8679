/*
 * Stand-in for Google Play services Cast (play-services-cast, not served): a small replacement
 * written from what the SDK calls, not the real library.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A Cast receiver as a MediaRouter route carries it in its extras (see putInBundle).
 */
public class CastDevice {

    private static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String deviceId;
    private final String ipAddress;
    private final String friendlyName;
    private final String modelName;
    private final String deviceVersion;
    private final int servicePort;

    /**
     * Public here, while the library's CastDevice has no public constructor.
     */
    public CastDevice(String deviceId, String ipAddress, String friendlyName, String modelName,
                      String deviceVersion, int servicePort) {
        this.deviceId = deviceId;
        this.ipAddress = ipAddress;
        this.friendlyName = friendlyName;
        this.modelName = modelName;
        this.deviceVersion = deviceVersion;
        this.servicePort = servicePort;
    }

    /**
     * The device put in the bundle by putInBundle, or null when there is none.
     */
    public static CastDevice getFromBundle(Bundle extras) {
        Bundle b = null == extras ? null : extras.getBundle(EXTRA_CAST_DEVICE);
        if (null == b) {
            return null;
        }
        return new CastDevice(b.getString("deviceId"), b.getString("ipAddress"), b.getString("friendlyName"),
                b.getString("modelName"), b.getString("deviceVersion"), b.getInt("servicePort"));
    }

    public void putInBundle(Bundle extras) {
        Bundle b = new Bundle();
        b.putString("deviceId", deviceId);
        b.putString("ipAddress", ipAddress);
        b.putString("friendlyName", friendlyName);
        b.putString("modelName", modelName);
        b.putString("deviceVersion", deviceVersion);
        b.putInt("servicePort", servicePort);
        extras.putBundle(EXTRA_CAST_DEVICE, b);
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Null when the address is missing or not a literal address.
     */
    public InetAddress getIpAddress() {
        if (null == ipAddress || ipAddress.isEmpty()) {
            return null;
        }
        try {
            return InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public int getServicePort() {
        return servicePort;
    }

    @Override
    public String toString() {
        return String.format("\"%s\" (%s) %s:%d", friendlyName, deviceId, ipAddress, servicePort);
    }
}
