/*
 * Immutable record of three connection flags taken at construction; the getters only read them, so
 * a snapshot never reflects later network changes.
 */
package com.amazon.whisperlink.util;

/**
 * Which kinds of network the device was connected to at one moment.
 */
public class NetworkStateSnapshot {
    private final boolean wifiOrEthernetConnected;
    private final boolean mobileConnected;
    private final boolean bluetoothConnected;

    public NetworkStateSnapshot(boolean wifiOrEthernetConnected, boolean mobileConnected, boolean bluetoothConnected) {
        this.wifiOrEthernetConnected = wifiOrEthernetConnected;
        this.mobileConnected = mobileConnected;
        this.bluetoothConnected = bluetoothConnected;
    }

    public boolean isWifiOrEthernetConnected() {
        return wifiOrEthernetConnected;
    }

    public boolean isWifiOrEthernetOrMobileConnected() {
        // Mobile counts only here: a snapshot with mobile alone is false for
        // isWifiOrEthernetConnected but true for this.
        return wifiOrEthernetConnected || mobileConnected;
    }

    public boolean isBluetoothConnected() {
        return bluetoothConnected;
    }

    @Override
    public String toString() {
        // Only for logging; no equals is defined, so two snapshots compare by identity.
        return "NetworkStateSnapshot(wifiOrEthernet=" + wifiOrEthernetConnected + ", mobile=" + mobileConnected
                + ", bluetooth=" + bluetoothConnected + ")";
    }
}
