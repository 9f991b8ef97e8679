/*
 * Holds one SSDP discovery response as a device record and maps it to a device type. The
 * constructor maps the search target to a service type, keys the record by its USN and adds a
 * suffix to the address for WAN and Wi-Fi entries. getDeviceType then combines the service type
 * with manufacturer, model and URL fields, which this class inherits but does not set, to pick a
 * DeviceType. isSameDevice compares two responses and also counts a USN match through getUuid.
 * copyFrom and the JSON pair carry the SSDP fields together with the inherited ones.
 */
package tv.belsario.device.ssdp;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

public class SsdpDevice extends DeviceContext {

    public static final String TAG = SsdpDevice.class.getSimpleName();

    // SSDP related constants
    private static final String SEARCH_TARGET_KEY = "searchTarget";
    /**
     * toJson and fromJson use the same five keys, so a saved device round-trips searchTarget, usn,
     * xmlUrl, controlUrl and server.
     */
    private static final String USN_KEY = "usn";
    private static final String XML_URL_KEY = "xmlURL";
    private static final String SERVICE_XML_KEY = "serviceXML";
    private static final String SERVER_KEY = "server";
    private static final String CONTROL_URL_KEY = "controlURL";

    public String searchTarget;
    public String usn;
    public String xmlUrl;
    public String server;

    public String controlUrl;
    /**
     * The constructor sets uuid and controlUrl to DEFAULT_VALUE. getUuid derives its result from
     * usn, not from this field.
     */
    public String uuid;
    /**
     * Key of this service's saved credentials (e.g. the webOS client key).
     */
    public String serviceId;


    public SsdpDevice(String st, String srcAddr, String server,
                      String uSN, String xmlURL) {

        uniqueId = uSN;
        deviceId = uniqueId;
        // The USN serves as unique id, device id and credential key at once, so two responses with
        // the same USN share all three.
        serviceId = uSN;

        // Search targets are compared ignoring case, so "ROKU:ECP" still yields ECP. Any target
        // not listed becomes UNKNOWN, which getDeviceType maps straight to DeviceType.UNKNOWN.
        if (st.equalsIgnoreCase("urn:dial-multiscreen-org:service:dial:1")) {
            serviceType = ServiceType.DIAL;
        } else if (st.equalsIgnoreCase("roku:ecp")) {
            serviceType = ServiceType.ECP;
        } else if (st.equalsIgnoreCase("urn:schemas-sony-com:service:IRCC:1")) {
            serviceType = ServiceType.SONY_IRCC;
        } else if (st.equalsIgnoreCase("urn:lge-com:service:webos-second-screen:1")) {
            serviceType = ServiceType.LG_WEBOS;
        } else if (st.equalsIgnoreCase("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
            serviceType = ServiceType.SONY_SCALAR_WEB_API;
        } else if (st.equalsIgnoreCase("upnp:rootdevice")) {
            serviceType = ServiceType.UPNP_ROOT;
        } else if (st.equalsIgnoreCase("urn:schemas-upnp-org:service:AVTransport:1")) {
            serviceType = ServiceType.AV_TRANSPORT;
        } else if (st.equalsIgnoreCase("urn:schemas-upnp-org:service:ConnectionManager:1")) {
            serviceType = ServiceType.CONNECTION_MANAGER;
        } else if (st.equalsIgnoreCase("urn:schemas-upnp-org:device:MediaRenderer:1")) {
            serviceType = ServiceType.MEDIA_RENDERER;
        } else if (st.equalsIgnoreCase("urn:schemas-upnp-org:service:RenderingControl:1")) {
            serviceType = ServiceType.RENDERING_CONTROL;
        } else if (st.equalsIgnoreCase("urn:schemas-upnp-org:device:WANDevice:1")) {
            serviceType = ServiceType.WAN_DEVICE;
        } else if (st.equalsIgnoreCase("urn:schemas-wifialliance-org:device:WFADevice:1")) {
            serviceType = ServiceType.WIFI_DEVICE;
        } else {
            Logger.v(TAG, "Unknown SSDP Service type " + st);
            serviceType = ServiceType.UNKNOWN;
        }

        ipAddress = srcAddr;
        // The suffix keeps WAN and Wi-Fi entries distinct from other services on the same host,
        // because isSameDevice compares ipAddress. For example, a source address "A" becomes
        // "A-WAN".
        if (serviceType == ServiceType.WAN_DEVICE) {
            ipAddress += "-WAN";
        } else if (serviceType == ServiceType.WIFI_DEVICE) {
            ipAddress += "-WIFI";
        }

        // initialize runs after serviceType and ipAddress are set and before the SSDP fields below
        // are assigned.
        initialize();

        searchTarget = st;
        this.server = server;
        usn = uSN;
        xmlUrl = xmlURL;
        uuid = DEFAULT_VALUE;
        controlUrl = DEFAULT_VALUE;
    }

    public SsdpDevice() {
        // Builds a placeholder device with DEFAULT_VALUE for every string except the source
        // address, which is null.
        this(DEFAULT_VALUE, null, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);
    }

    public SsdpDevice(SsdpDevice from) {
        copyFrom(from);
    }

    public void copyFrom(SsdpDevice from) {
        super.copyFrom(from);
        searchTarget = from.searchTarget;
        usn = from.usn;
        xmlUrl = from.xmlUrl;
        server = from.server;
        uuid = from.uuid;
        controlUrl = from.controlUrl;
        // Unlike the JSON pair, copyFrom also carries uuid and serviceId.
        serviceId = from.serviceId;
    }

    @Override
    protected String describe() {
        String h = super.describe();

        return String.format("%s %s %s", h, xmlUrl, controlUrl);
    }

    public String getServiceInstance() {
        // Gives public access to the protected describe string.
        return describe();
    }

    public boolean isSameDevice(SsdpDevice other) {

        Logger.v(TAG, "USN=" + usn + " other USN=" + other.usn);

        // All comparisons ignore case. The USN test also passes when this device's derived uuid
        // equals the other device's raw USN, so a.isSameDevice(b) and b.isSameDevice(a) can give
        // different results.
        return (serviceType == other.serviceType
                && (usn.equalsIgnoreCase(other.usn)
                || this.getUuid().equalsIgnoreCase(other.usn))
                && xmlUrl.equalsIgnoreCase(other.xmlUrl)
                && ipAddress.equalsIgnoreCase(other.ipAddress));
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    public String getUuid() {

        // A uuid is derived only when the USN has at least two colon-separated parts and the
        // second part has 32 or more characters. In that case the result is "uuid:" plus the USN
        // from index 29 onward. A USN such as "abc" has one part and gives "NONE".
        String[] s = usn.split(":");
        if (s.length >= 2 && s[1].length() >= 32) {
            return "uuid:" + usn.substring(29, usn.length());
        } else {
            return "NONE";
        }
    }

    @Override
    public DeviceType getDeviceType() {

        // This check comes before the switch, so the default branch only sees known types that no
        // case handles.
        if (serviceType == ServiceType.UNKNOWN) {
            return DeviceType.UNKNOWN;
        }

        switch (serviceType) {
            // The manufacturer checks use substring matches and run in this order, so the first
            // listed name found in the manufacturer decides the result. A manufacturer that
            // matches none of them gives UNKNOWN.
            case DIAL: {
                if (manufacturer.toLowerCase().contains("roku")) {
                    return DeviceType.ROKU;
                } else if (manufacturer.toLowerCase().contains("amazon")) {
                    return DeviceType.FIRETV;
                } else if (manufacturer.toLowerCase().contains("google") && modelName.toLowerCase().contains("eureka")) {
                    return DeviceType.CHROMECAST;
                } else if (manufacturer.toLowerCase().contains("asus") && modelName.toLowerCase().contains("nexus")) {
                    return DeviceType.CHROMECAST;
                } else if (manufacturer.toLowerCase().contains("sony")) {
                    if (deviceDescription.toLowerCase().contains("blu-ray")) {
                        return DeviceType.SONY_BDP;
                    } else {
                        return DeviceType.BAD_DEVICE;
                    }
                } else if (manufacturer.toLowerCase().contains("vizio")) {

                    try {
                        // A controlUrl without an explicit port makes getPort() return -1, so the
                        // device stays VIZIO. Only port 8008 is rejected, and an unparsable URL is
                        // ignored.
                        URL ctrlUrl = new URL(controlUrl);
                        if (8008 == ctrlUrl.getPort()) {
                            return DeviceType.BAD_DEVICE;
                        }
                    } catch (MalformedURLException e) {
                    }

                    return DeviceType.VIZIO;
                } else if (manufacturer.toLowerCase().contains("samsung")) {
                    if (deviceDescription.toLowerCase().contains("tizen")) {
                        return DeviceType.BAD_DEVICE;
                    } else {
                        return DeviceType.UNKNOWN;
                    }
                } else if (manufacturer.toLowerCase().contains("lg")) {
                    return DeviceType.BAD_DEVICE;
                } else if (manufacturer.toLowerCase().contains("microsoft")) {
                    if (modelName.toLowerCase().contains("xbox one")) {
                        return DeviceType.XBOX_ONE;
                    } else {
                        return DeviceType.UNKNOWN;
                    }
                } else {
                    return DeviceType.UNKNOWN;
                }
            }
            case ECP:
                return DeviceType.ROKU;
            case SONY_SCALAR_WEB_API:
                // An xmlUrl containing this path means Sony Android TV. Otherwise a model number
                // containing "bdp" marks the device as bad, and the rest become SONYTV_2014.
                if (xmlUrl.toLowerCase().contains("webapi/ssdp/dd.xml")) {
                    return DeviceType.SONY_ANDROID_TV;
                } else {
                    if (modelNumber.toLowerCase().contains("bdp")) {
                        return DeviceType.BAD_DEVICE;
                    } else {
                        return DeviceType.SONYTV_2014;
                    }
                }
            case LG_WEBOS:
                return DeviceType.LG_WEBOS;
            case MEDIA_RENDERER:
                // A media renderer is kept only if it is an LG Netcast or an Xbox One; every other
                // renderer is BAD_DEVICE.
                if (manufacturer.toLowerCase().contains("lg") && modelDescription.toLowerCase().contains("netcast")) {
                    return DeviceType.LG_NETCAST;
                } else if (manufacturer.toLowerCase().contains("microsoft") && modelName.toLowerCase().contains("xbox one")) {
                    return DeviceType.XBOX_ONE;
                } else {
                    return DeviceType.BAD_DEVICE;
                }
            case WAN_DEVICE:
                return DeviceType.WAN_DEVICE;
            case WIFI_DEVICE:
                return DeviceType.WIFI_DEVICE;
            // Reached by types the constructor can assign but no case handles: SONY_IRCC,
            // UPNP_ROOT, AV_TRANSPORT, CONNECTION_MANAGER and RENDERING_CONTROL.
            default:
                return DeviceType.UNKNOWN;
        }

    }

    @Override
    protected JSONObject toJson() {
        // convert the super properties first
        JSONObject json = super.toJson();

        // A failed put is only logged, so the object may lack the later SSDP keys.
        try {
            // now put only the ones specific to SSDP objects
            json.put(SEARCH_TARGET_KEY, searchTarget);
            json.put(USN_KEY, usn);
            json.put(XML_URL_KEY, xmlUrl);
            json.put(CONTROL_URL_KEY, controlUrl);
            json.put(SERVER_KEY, server);
        } catch (Exception e) {
            Logger.w(TAG, "Could not convert SSDPInstance to JSON");
        }

        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        // first construct the super instance
        super.fromJson(json);

        // now only worry about the other fields
        try {
            // Fields are read in order and getString throws on a missing key. A JSON without "usn"
            // therefore updates searchTarget and server but leaves usn, xmlUrl and controlUrl
            // unchanged.
            searchTarget = json.getString(SEARCH_TARGET_KEY);
            server = json.getString(SERVER_KEY);
            usn = json.getString(USN_KEY);
            xmlUrl = json.getString(XML_URL_KEY);
            controlUrl = json.getString(CONTROL_URL_KEY);
        } catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    @Override
    public String toRow() {
        // A null deviceIpAddress is replaced with "NULL" on the object itself, not just in the
        // printed row, so the new value stays after this call.
        deviceIpAddress = deviceIpAddress == null ?
                "NULL" : deviceIpAddress;
        // Each column is cut to its width, so a 50-character search target keeps its first 45
        // characters. The xmlUrl comes last and is never cut.
        return String.format("%-3s %-20s %-15s %-45s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                status.toShortString(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                searchTarget.substring(0, Math.min(searchTarget.length(), 45)),
                manufacturer.substring(0, Math.min(manufacturer.length(), 20)),
                modelName.substring(0, Math.min(modelName.length(), 20)),
                modelNumber.substring(0, Math.min(modelNumber.length(), 15)),
                ipAddress.substring(0, Math.min(ipAddress.length(), 15)),
                macAddress.substring(0, Math.min(macAddress.length(), 15)),
                deviceIpAddress.substring(0, Math.min(deviceIpAddress.length(), 15)),
                uniqueId.substring(0, Math.min(uniqueId.length(), 15)),
                xmlUrl);
    }

    @Override
    public String toDetailString() {
        String h = super.toDetailString();

        StringBuilder detailStringBuilder = new StringBuilder();
        detailStringBuilder.append(h).append("\n[ST             ] ").append(searchTarget)
                .append("\n[USN            ] ").append(usn)
                .append("\n[IP             ] ").append(ipAddress)
                .append("\n[Server         ] ").append(server)
                .append("\n[URL            ] ").append(xmlUrl)
                .append("\n---")
                .append("\n[ControlURL     ] ").append(controlUrl)
                .append("\n-----------------");

        return detailStringBuilder.toString();
    }
}
