/*
 * Represents a Samsung TV found through the MSF service and adds a session id and a service URL to
 * the device fields it inherits. The main constructor keys the device by its sid and fixes the
 * service type. copyFrom and the JSON pair carry the two extra fields together with the parent's
 * fields. getDeviceType picks one of two Samsung types from the model number, and the row and
 * detail methods format the same fields for listings.
 */
package tv.belsario.device.ssdp;

import org.json.JSONObject;

import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

public class SamsungMsfDevice extends DeviceContext {

    public static final String TAG = SamsungMsfDevice.class.getSimpleName();

    /**
     * toJson writes sid and serviceUrl under these keys and fromJson reads them back, so both must
     * keep the same names for a saved device to round-trip.
     */
    private static final String SID_KEY = "sid";
    private static final String SERVICE_URL_KEY = "serviceURL";

    public String sid;

    public String serviceUrl;

    /**
     * The sid also becomes uniqueId, which isSameDevice compares, and deviceIpAddress starts out
     * equal to ipAddress.
     */
    public SamsungMsfDevice(String sid, String deviceIP, String serviceURL) {
        this.uniqueId = sid;
        this.serviceType = ServiceType.SAMSUNG_MSF;
        this.ipAddress = deviceIP;
        this.deviceIpAddress = ipAddress;
        this.sid = sid;
        this.serviceUrl = serviceURL;
    }

    public SamsungMsfDevice() {
        // Builds a placeholder device with DEFAULT_VALUE for the sid and the URL and a null IP
        // address.
        this(DEFAULT_VALUE, null, DEFAULT_VALUE);
    }

    public SamsungMsfDevice(SamsungMsfDevice from) {
        copyFrom(from);
    }

    public void copyFrom(SamsungMsfDevice from) {
        super.copyFrom(from);
        this.sid = from.sid;
        this.serviceUrl = from.serviceUrl;
    }

    @Override
    protected String describe() {
        String h = super.describe();

        return String.format("%s %s %s", h, sid, serviceUrl);
    }

    public boolean isSameDevice(SamsungMsfDevice d) {

        // Every comparison ignores case. The sid is not compared directly; it takes part through
        // uniqueId, which the main constructor sets from it.
        return (serviceType == d.serviceType
                && uniqueId.equalsIgnoreCase(d.uniqueId)
                && serviceUrl.equalsIgnoreCase(d.serviceUrl)
                && ipAddress.equalsIgnoreCase(d.ipAddress));
    }

    @Override
    public DeviceType getDeviceType() {

        Logger.v(TAG, "Modelnumber = " + modelNumber);
        // This is a prefix check only: a model number of "14ABC" or "Linux-x" gives
        // SAMSUNGTV_SMART, while "15ABC" falls through to SAMSUNGTV_TIZEN.
        if (modelNumber.startsWith("14") || modelNumber.toLowerCase().startsWith("linux")) {
            return DeviceType.SAMSUNGTV_SMART;
        }
        return DeviceType.SAMSUNGTV_TIZEN;
    }

    // convert Device to JSON
    @Override
    protected JSONObject toJson() {
        // convert properties from DeviceContext first
        JSONObject json = super.toJson();

        // A failure here is only logged, so the returned object may lack one or both of the MSF
        // keys.
        try {
            // add properties for SamsungMsf specific device
            json.put(SID_KEY, sid);
            json.put(SERVICE_URL_KEY, serviceUrl);
        } catch (Exception e) {
            Logger.w(TAG, "Could not convert SSDPInstance to JSON");
        }

        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        super.fromJson(json);

        try {
            // getString throws on a missing key. If "sid" is present but "serviceURL" is not, sid
            // is updated while serviceUrl keeps its earlier value.
            this.sid = json.getString(SID_KEY);
            this.serviceUrl = json.getString(SERVICE_URL_KEY);
        } catch (Exception e) {
            Logger.w(TAG, "Could not convert JSON to SSDPInstance");
        }
    }

    @Override
    public String toRow() {
        // Each column is cut to its printed width, so a 25-character friendly name keeps its first
        // 20 characters. The service URL comes last and is never cut.
        return String.format("%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-15s %-15s\n",
                status.toShortString(),
                friendlyName.substring(0, Math.min(friendlyName.length(), 20)),
                serviceType.toString().substring(0, Math.min(serviceType.toString().length(), 15)),
                manufacturer.substring(0, Math.min(manufacturer.length(), 20)),
                modelName.substring(0, Math.min(modelName.length(), 20)),
                modelNumber.substring(0, Math.min(modelNumber.length(), 15)),
                ipAddress.substring(0, Math.min(ipAddress.length(), 15)),
                macAddress.substring(0, Math.min(macAddress.length(), 15)),
                deviceIpAddress.substring(0, Math.min(deviceIpAddress.length(), 15)),
                uniqueId.substring(0, Math.min(uniqueId.length(), 15)),
                serviceUrl);
    }

    @Override
    public String toDetailString() {

        String h = super.toDetailString();

        StringBuilder detailStringBuilder = new StringBuilder();
        detailStringBuilder.append(h).append("\n[SID            ] ").append(sid)
                .append("\n[IP             ] ").append(ipAddress)
                .append("\n[URL            ] ").append(serviceUrl)
                .append("\n-----------------");

        return detailStringBuilder.toString();
    }
}
