package tv.belsario.device.discovery.scanner.mdns.parser;

import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;

/**
 * Turns a resolved mDNS (DNS-SD) service into a device record. The service type says the kind of
 * service; the TXT attributes id, md (model), mf (manufacturer) and fn (friendly name) fill the
 * record when present.
 */
public class NsdServiceMapper {

    /**
     * The record of a resolved service; null when its type is not one we scan for or it has no
     * host.
     */
    public static DeviceContext toDeviceInfo(NsdServiceInfo serviceInfo) {
        // A service whose type is not scanned for, or whose host is unresolved, yields null rather
        // than a partial record.
        ServiceType type = toServiceType(serviceInfo.getServiceType());
        InetAddress address = serviceInfo.getHost();
        if (null == type || null == address) {
            return null;
        }
        Map<String, byte[]> attributes = serviceInfo.getAttributes();

        DeviceContext device = new DeviceContext();
        device.serviceType = type;
        device.ipAddress = address.getHostAddress();
        // The host holds the IP text as well, not a host name.
        device.host = device.ipAddress;
        device.friendlyName = attribute(attributes, "fn", serviceInfo.getServiceName());
        // Without md or mf, the record keeps whatever model and manufacturer a new DeviceContext
        // starts with.
        device.modelName = attribute(attributes, "md", device.modelName);
        device.manufacturer = attribute(attributes, "mf", device.manufacturer);
        device.deviceId = attribute(attributes, "id", serviceInfo.getServiceName() + "@" + device.ipAddress);
        device.uniqueId = device.deviceId;
        device.registryKey = type + ":" + device.deviceId;
        device.initialize();
        return device;
    }

    /**
     * The kind whose DNS-SD type this is, compared without the leading and trailing dots.
     */
    private static ServiceType toServiceType(String nsdType) {
        if (null == nsdType) {
            return null;
        }
        String wanted = trimDots(nsdType);
        for (ServiceType type : ServiceType.values()) {
            if (null != type.serviceType && trimDots(type.serviceType).equalsIgnoreCase(wanted)) {
                return type;
            }
        }
        return null;
    }

    private static String trimDots(String s) {
        String t = s.trim();
        while (t.startsWith(".")) t = t.substring(1);
        while (t.endsWith(".")) t = t.substring(0, t.length() - 1);
        return t;
    }

    private static String attribute(Map<String, byte[]> attributes, String key, String fallback) {
        byte[] value = null == attributes ? null : attributes.get(key);
        // An empty value counts as missing, and any other value is read as UTF-8.
        return null == value || value.length == 0 ? fallback : new String(value, StandardCharsets.UTF_8);
    }
}
