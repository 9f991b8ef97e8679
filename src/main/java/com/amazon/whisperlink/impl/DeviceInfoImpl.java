/*
 * Builds a snapshot of a discovered Device for the DeviceInfo interface, with every value read
 * once in the constructor. The discovery state is a bit mask of the routes the device has, and the
 * SSID comes from the tclocal route's URI. The serial and device type come from the capabilities
 * dictionary. The IPv4 address comes from the mdns route, or from tclocal when there is no mdns
 * route; if that address is empty, it is taken from an IPv4-mapped IPv6 address on the same route.
 */
package com.amazon.whisperlink.impl;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Dictionary;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.RouteUtil;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperplay.discovery.DeviceInfo;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of the DeviceInfo interface. Internal representation.
 * 
 */
public class DeviceInfoImpl implements DeviceInfo {
    private static final String TAG = "DeviceInfoImpl";

    private String uuid;
    /**
     * Bit mask of the routes present: 1 for mdns, 2 for cloud, 4 for tclocal; a device with mdns
     * and tclocal routes gets 5, and one with no known route gets 0.
     */
    private int discoveryState;
    private String ssid;
    private String tcommDeviceSerial;
    private String deviceAmazonType;
    private String deviceFriendlyName;
    private String ipv4Address;

    /**
     * Every field is copied from the device here, so later changes to the device do not reach this
     * object; the device's route map must be non-null.
     */
    public DeviceInfoImpl(Device device) {
        this.uuid = device.getUuid();
        if (device.getRoutes().containsKey("mdns")) {
            this.discoveryState |= 1;
        }
        if (device.getRoutes().containsKey("tclocal")) {
            this.discoveryState |= 4;
            // The SSID is set only from the tclocal route and stays null otherwise.
            this.ssid = RouteUtil.getSsidFromUri(device.getRoutes()
                    .get("tclocal").getUri());
        }
        if (device.getRoutes().containsKey("cloud")) {
            this.discoveryState |= 2;
        }
        this.deviceFriendlyName = device.getFriendlyName();
        // Each level is checked for null, so a device lacking extended info, capabilities or
        // entries leaves both the serial and the type null.
        if (device.getExInfo() != null) {
            Dictionary capabilities = device.getExInfo().getCapabilities();
            if (capabilities != null) {
                Map<String, String> capabilityMap = capabilities.getEntries();
                if (capabilityMap != null) {
                    this.tcommDeviceSerial = capabilityMap.get("tcommDeviceSerial");
                    this.deviceAmazonType = capabilityMap.get("dev.amazon.device.type");
                }
            }
        }

        // When both routes exist the mdns address wins, and the IPv6 fallback below reads from the
        // same chosen route, so a tclocal address is never consulted while an mdns route exists.
        if (device.getRoutes().containsKey("mdns")) {
            this.ipv4Address = device.getRoutes().get("mdns").getIpv4();
        } else {
            if (device.getRoutes().containsKey("tclocal")) {
                this.ipv4Address = device.getRoutes().get("tclocal").getIpv4();
            }
        }

        if (StringUtil.isEmpty(this.ipv4Address)) {
            String ipv6Address = "";
            if (device.getRoutes().containsKey("mdns")) {
                ipv6Address = device.getRoutes().get("mdns").getIpv6();
            } else {
                if (device.getRoutes().containsKey("tclocal")) {
                    ipv6Address = device.getRoutes().get("tclocal").getIpv6();
                }
            }
            if (!StringUtil.isEmpty(ipv6Address)) {
                // Exactly four f's in either case are required, and each octet is one to three
                // digits with no range check.
                final String REGEX_MAPPED_IPV4 = "^::[fF]{4}:((?:[0-9]{1,3}\\.){3}[0-9]{1,3})$";
                Pattern pattern = Pattern.compile(REGEX_MAPPED_IPV4);
                Matcher matcher = pattern.matcher(ipv6Address);
                // the pattern has a single capturing group holding the IPv4 part
                if (matcher.matches() && matcher.groupCount() == 1) {
                    this.ipv4Address = matcher.group(1).toString();
                    Log.debug(TAG, "IPv4 address was mapped to IPv6");
                } else {
                    Log.warning(TAG, "IPv6 address available, but not in mapped IPv4 format");
                }
            } else {
                Log.warning(TAG, "IPv4 address is not available");
            }
        }

    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    @Override
    public int getDiscoveryState() {
        return this.discoveryState;
    }

    @Override
    public String getSsid() {
        return this.ssid;
    }

    @Override
    public String getTCommDeviceSerial() {
        return this.tcommDeviceSerial;
    }

    /**
     * This is the only setter; it replaces the serial read from the capabilities.
     */
    public void setTCommDeviceSerial(String serial) {
        this.tcommDeviceSerial = serial;
    }

    @Override
    public String getDeviceAmazonType() {
        return this.deviceAmazonType;
    }

    @Override
    public String getDeviceFriendlyName() {
        return this.deviceFriendlyName;
    }

    @Override
    public String getIPv4Address() {
        return this.ipv4Address;
    }
}
