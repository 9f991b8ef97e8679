package tv.belsario.device.ssdp;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.ScreenType;
import tv.belsario.config.api.ScreenDeviceConfig;
import tv.belsario.device.info.RouteStatus;
import tv.belsario.device.type.DeviceType;
import tv.belsario.utils.Logger;

/**
 * One service of a device as a scanner found it (an SSDP search target, a Cast route, a Samsung
 * MSF entry, an mDNS service, a test entry), with its reachability. The registry keeps these by
 * registryKey and joins those of one host into a ClientRequest.
 */
public class DeviceContext {

    public static final String TAG = DeviceContext.class.getSimpleName();

    /**
     * Value of an id or URL that is not known. Descriptive fields read "UNKNOWN" instead.
     */
    public static final String DEFAULT_VALUE = "NONE";

    /**
     * Compared ignoring case when the description is built, so "unknown" also counts as unset.
     */
    protected static final String UNKNOWN_VALUE = "UNKNOWN";

    private static final String UNIQUE_ID_KEY = "uniqueId";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String REGISTRY_KEY_KEY = "registryKey";
    private static final String SERVICE_TYPE_KEY = "serviceType";
    private static final String IP_ADDRESS_KEY = "ipAddress";
    private static final String HOST_KEY = "host";
    private static final String MAC_ADDRESS_KEY = "macAddress";
    private static final String FRIENDLY_NAME_KEY = "friendlyName";
    private static final String MANUFACTURER_KEY = "manufacturer";
    private static final String MODEL_NAME_KEY = "modelName";
    private static final String MODEL_NUMBER_KEY = "modelNumber";
    private static final String MODEL_DESCRIPTION_KEY = "modelDescription";
    private static final String DEVICE_TYPE_KEY = "deviceType";
    private static final String DEVICE_VERSION_KEY = "deviceVersion";
    private static final String UDN_KEY = "udn";
    private static final String SERIAL_NUMBER_KEY = "serialNumber";
    private static final String PRODUCT_LABEL_KEY = "productLabel";

    public String uniqueId = DEFAULT_VALUE;
    public String deviceId = DEFAULT_VALUE;
    /**
     * Key of this record in the registry; uniqueId unless a vendor fixup chose another.
     */
    public String registryKey = DEFAULT_VALUE;
    public ServiceType serviceType = ServiceType.UNKNOWN;

    /**
     * These start null, unlike the other strings. initialize copies ipAddress into host only when
     * host is still null.
     */
    public String ipAddress;
    public String deviceIpAddress;
    public String host;
    public String uuid = DEFAULT_VALUE;
    public String version = UNKNOWN_VALUE;
    public String macAddress = UNKNOWN_VALUE;

    public String friendlyName = UNKNOWN_VALUE;
    public String manufacturer = UNKNOWN_VALUE;
    public String modelName = UNKNOWN_VALUE;
    public String modelNumber = UNKNOWN_VALUE;
    public String modelDescription = UNKNOWN_VALUE;
    /**
     * What the record says the product is (product label, model description and name together);
     * the SSDP classification looks for words such as "blu-ray" or "tizen" in it.
     */
    public String deviceDescription = UNKNOWN_VALUE;
    /**
     * The UPnP deviceType of the description, not the DeviceType of the product.
     */
    public String deviceType = UNKNOWN_VALUE;
    public String deviceVersion = UNKNOWN_VALUE;
    public String udn = UNKNOWN_VALUE;
    public String serialNumber = UNKNOWN_VALUE;
    public String productLabel = UNKNOWN_VALUE;

    public RouteStatus status = RouteStatus.ON;

    /**
     * How the record was last heard of: a multicast answer or announcement, a unicast answer.
     */
    public boolean multicastSupported;
    public boolean unicastSupported;

    /**
     * Set at construction, so a new record counts as just seen. Only markVerified and copyFrom
     * change it later.
     */
    private long lastSeenMillis = System.currentTimeMillis();
    /**
     * -1 means no request is pending. Any value of 0 or more is the time the request started.
     */
    private long pendingRequestMillis = -1;

    public DeviceContext() {
    }

    /**
     * Fills what is still unset from what is known and works out the description. Safe to call
     * again after more fields were filled; fields already set are kept.
     */
    public void initialize() {
        // Falls back to deviceId. If deviceId is null too, the value is DEFAULT_VALUE.
        if (null == uniqueId || DEFAULT_VALUE.equals(uniqueId)) {
            uniqueId = null != deviceId ? deviceId : DEFAULT_VALUE;
        }
        // Runs after uniqueId is settled, so a record with only deviceId ends up with all three
        // ids equal.
        if (null == registryKey || DEFAULT_VALUE.equals(registryKey)) {
            registryKey = uniqueId;
        }
        if (null == host && null != ipAddress) {
            host = ipAddress;
        }
        if (null == friendlyName) friendlyName = UNKNOWN_VALUE;
        if (null == manufacturer) manufacturer = UNKNOWN_VALUE;
        if (null == modelName) modelName = UNKNOWN_VALUE;
        if (null == modelNumber) modelNumber = UNKNOWN_VALUE;
        if (null == modelDescription) modelDescription = UNKNOWN_VALUE;
        if (null == macAddress) macAddress = UNKNOWN_VALUE;
        if (null == productLabel) productLabel = UNKNOWN_VALUE;

        StringBuilder description = new StringBuilder();
        // Order is label, description, name. E.g. label "X", description "UNKNOWN" and name "Y"
        // give "X Y". Nulls were replaced above, so "null" never appears in the text.
        for (String part : new String[]{productLabel, modelDescription, modelName}) {
            if (!UNKNOWN_VALUE.equalsIgnoreCase(part)) {
                description.append(description.length() > 0 ? " " : "").append(part);
            }
        }
        deviceDescription = description.length() > 0 ? description.toString() : UNKNOWN_VALUE;
    }

    /**
     * Copies the timestamps too, so the copy has the same age and pending state as the source.
     */
    public void copyFrom(DeviceContext from) {
        uniqueId = from.uniqueId;
        deviceId = from.deviceId;
        registryKey = from.registryKey;
        serviceType = from.serviceType;
        ipAddress = from.ipAddress;
        deviceIpAddress = from.deviceIpAddress;
        host = from.host;
        uuid = from.uuid;
        version = from.version;
        macAddress = from.macAddress;
        friendlyName = from.friendlyName;
        manufacturer = from.manufacturer;
        modelName = from.modelName;
        modelNumber = from.modelNumber;
        modelDescription = from.modelDescription;
        deviceDescription = from.deviceDescription;
        deviceType = from.deviceType;
        deviceVersion = from.deviceVersion;
        udn = from.udn;
        serialNumber = from.serialNumber;
        productLabel = from.productLabel;
        status = from.status;
        multicastSupported = from.multicastSupported;
        unicastSupported = from.unicastSupported;
        lastSeenMillis = from.lastSeenMillis;
        pendingRequestMillis = from.pendingRequestMillis;
    }

    /**
     * The product this record alone points at: the first type that needs exactly this one
     * service, UNKNOWN when none does. Records that can tell more override this.
     */
    public DeviceType getDeviceType() {
        // Declaration order of DeviceType decides which type wins when several need only this
        // service. Types that need two or more services never match here.
        for (DeviceType type : DeviceType.values()) {
            ServiceType[] required = type.getRequiredServices();
            // An UNKNOWN service never matches, even if a type lists it as its only need.
            if (required.length == 1 && required[0] == serviceType && serviceType != ServiceType.UNKNOWN) {
                return type;
            }
        }
        return DeviceType.UNKNOWN;
    }

    /**
     * The config of this record's device type (never null).
     */
    public ScreenDeviceConfig getConfig() {
        return getDeviceType().getConfig();
    }

    /**
     * The TV app configured for this record's device type.
     */
    public ScreenDeviceConfig getAppInfo() {
        // Returns the same object as getConfig.
        return getConfig();
    }

    public ScreenType getScreenType() {
        return getDeviceType().toScreenType();
    }

    // ---------------------------------------------------------------------------------------
    // Reachability
    // ---------------------------------------------------------------------------------------

    public long getLastSeenAgeMillis() {
        // Counted from construction or the last markVerified. markOffline does not reset it.
        return System.currentTimeMillis() - lastSeenMillis;
    }

    public boolean isMulticastSupported() {
        return multicastSupported;
    }

    public boolean isUnicastSupported() {
        return unicastSupported;
    }

    public boolean hasPendingRequest() {
        return pendingRequestMillis >= 0;
    }

    /**
     * Zero when no request is pending.
     */
    public long getPendingRequestAgeMillis() {
        return hasPendingRequest() ? System.currentTimeMillis() - pendingRequestMillis : 0;
    }

    /**
     * Changes only the status. The pending time is set separately by markVerifyStarted.
     */
    public void markVerifying() {
        status = RouteStatus.VERIFYING;
    }

    public void markVerifyStarted() {
        // Calling this again while a request is pending restarts the clock.
        pendingRequestMillis = System.currentTimeMillis();
    }

    /**
     * Answering, and last heard of by multicast.
     */
    public boolean isMulticastActive() {
        return multicastSupported && RouteStatus.ON == status;
    }

    public void markMulticastVerified() {
        markVerified();
    }

    /**
     * Clears the pending request and refreshes the last-seen time. markOffline clears the request
     * but leaves the time, so the age keeps growing.
     */
    public void markVerified() {
        status = RouteStatus.ON;
        lastSeenMillis = System.currentTimeMillis();
        pendingRequestMillis = -1;
    }

    public void markOffline() {
        status = RouteStatus.OFF;
        pendingRequestMillis = -1;
    }

    /**
     * Answering or being re-checked, as opposed to off or gone.
     */
    public boolean isOnline() {
        return RouteStatus.ON == status || RouteStatus.VERIFYING == status;
    }

    // ---------------------------------------------------------------------------------------
    // Text and JSON forms
    // ---------------------------------------------------------------------------------------

    protected String describe() {
        return String.format("%s %s %s %s %s", status, serviceType, friendlyName, ipAddress, registryKey);
    }

    @Override
    public String toString() {
        return describe();
    }

    public String getDebugSummary() {
        return String.format("[%s %s key=%s ip=%s age=%dms pending=%s]", serviceType, status.toShortString(),
                registryKey, ipAddress, getLastSeenAgeMillis(), hasPendingRequest());
    }

    /**
     * status, timestamps, uuid, version, deviceIpAddress, deviceDescription and the cast flags are
     * not stored; a parsed record keeps its own values for them. A null field such as ipAddress
     * leaves its key out.
     */
    protected JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(UNIQUE_ID_KEY, uniqueId);
            json.put(DEVICE_ID_KEY, deviceId);
            json.put(REGISTRY_KEY_KEY, registryKey);
            json.put(SERVICE_TYPE_KEY, serviceType.name());
            json.put(IP_ADDRESS_KEY, ipAddress);
            json.put(HOST_KEY, host);
            json.put(MAC_ADDRESS_KEY, macAddress);
            json.put(FRIENDLY_NAME_KEY, friendlyName);
            json.put(MANUFACTURER_KEY, manufacturer);
            json.put(MODEL_NAME_KEY, modelName);
            json.put(MODEL_NUMBER_KEY, modelNumber);
            json.put(MODEL_DESCRIPTION_KEY, modelDescription);
            json.put(DEVICE_TYPE_KEY, deviceType);
            json.put(DEVICE_VERSION_KEY, deviceVersion);
            json.put(UDN_KEY, udn);
            json.put(SERIAL_NUMBER_KEY, serialNumber);
            json.put(PRODUCT_LABEL_KEY, productLabel);
        } catch (JSONException e) {
            Logger.w(TAG, "Could not convert DeviceContext to JSON");
        }
        return json;
    }

    /**
     * Missing keys keep the current values.
     */
    protected void fromJson(JSONObject json) {
        uniqueId = json.optString(UNIQUE_ID_KEY, uniqueId);
        deviceId = json.optString(DEVICE_ID_KEY, deviceId);
        registryKey = json.optString(REGISTRY_KEY_KEY, registryKey);
        try {
            // Stored by name(), so renaming a ServiceType constant makes older stored records read
            // back as UNKNOWN rather than throwing.
            serviceType = ServiceType.valueOf(json.optString(SERVICE_TYPE_KEY, serviceType.name()));
        } catch (IllegalArgumentException e) {
            serviceType = ServiceType.UNKNOWN;
        }
        ipAddress = json.optString(IP_ADDRESS_KEY, ipAddress);
        host = json.optString(HOST_KEY, host);
        macAddress = json.optString(MAC_ADDRESS_KEY, macAddress);
        friendlyName = json.optString(FRIENDLY_NAME_KEY, friendlyName);
        manufacturer = json.optString(MANUFACTURER_KEY, manufacturer);
        modelName = json.optString(MODEL_NAME_KEY, modelName);
        modelNumber = json.optString(MODEL_NUMBER_KEY, modelNumber);
        modelDescription = json.optString(MODEL_DESCRIPTION_KEY, modelDescription);
        deviceType = json.optString(DEVICE_TYPE_KEY, deviceType);
        deviceVersion = json.optString(DEVICE_VERSION_KEY, deviceVersion);
        udn = json.optString(UDN_KEY, udn);
        serialNumber = json.optString(SERIAL_NUMBER_KEY, serialNumber);
        // deviceDescription is not rebuilt here; it still reflects the fields from before the
        // read.
        productLabel = json.optString(PRODUCT_LABEL_KEY, productLabel);
    }

    /**
     * The stored form read back by parse.
     */
    public String serialize() {
        return toJson().toString();
    }

    /**
     * Fills this record from its stored form; a malformed one leaves it as it is.
     */
    public void parse(String stored) {
        try {
            // The JSONObject constructor throws before any field changes, so a malformed string
            // never leaves a half-filled record.
            fromJson(new JSONObject(stored));
        } catch (JSONException e) {
            Logger.w(TAG, "Could not parse stored device: " + e.getLocalizedMessage());
        }
    }

    public String toRow() {
        return toTableRow();
    }

    public String toTableRow() {
        // cut turns a null field into "null" instead of throwing. uuid is the last column and is
        // printed whole.
        return String.format("%-3s %-20s %-15s %-20s %-20s %-15s %-15s %-15s %-15s %-20s\n",
                status.toShortString(),
                cut(friendlyName, 20),
                cut(serviceType.toString(), 15),
                cut(manufacturer, 20),
                cut(modelName, 20),
                cut(modelNumber, 15),
                cut(ipAddress, 15),
                cut(registryKey, 15),
                cut(deviceId, 15),
                uuid);
    }

    /**
     * The table row behind an index column.
     */
    public String toTableRow(String index) {
        // The index is padded to five characters, e.g. "3" becomes "3" followed by four spaces.
        return String.format("%-5s %s", index, toTableRow());
    }

    public String toDetailString() {
        return "-----------------"
                + "\n[Friendly Name  ] " + friendlyName
                + "\n[Service        ] " + serviceType
                + "\n[Status         ] " + status
                + "\n[Manufacturer   ] " + manufacturer
                + "\n[Model Name     ] " + modelName
                + "\n[Model Number   ] " + modelNumber
                + "\n[Description    ] " + deviceDescription
                + "\n[Registry Key   ] " + registryKey
                + "\n[Device Id      ] " + deviceId;
    }

    private static String cut(String value, int width) {
        // String.valueOf gives "null" for a null value, so callers need no null check.
        String s = String.valueOf(value);
        return s.substring(0, Math.min(s.length(), width));
    }
}
