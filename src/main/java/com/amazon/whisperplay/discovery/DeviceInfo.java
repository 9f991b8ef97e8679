/*
 * Read-only view of one discovered device: its identifier, discovery state, friendly name, network
 * details, type and serial.
 */
package com.amazon.whisperplay.discovery;

public interface DeviceInfo {
    String getUuid();

    int getDiscoveryState();

    String getDeviceFriendlyName();

    String getSsid();

    String getDeviceAmazonType();

    String getIPv4Address();

    String getTCommDeviceSerial();
}
