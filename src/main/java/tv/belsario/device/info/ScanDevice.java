package tv.belsario.device.info;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.DeviceType;
import tv.belsario.devices.connection.core.options.DeviceOptions;

/**
 * A made-up device record of test mode, of a fixed type. Records of one id under two services
 * are kept apart; the same id and service again replaces the earlier record.
 */
public class ScanDevice extends DeviceContext {

    private final DeviceType type;

    /**
     * The test token the device was registered under.
     */
    public final String token;

    /**
     * Never null; null options give the defaults.
     */
    public final DeviceOptions options;

    /**
     * Whether the app counts as installed; the options decide until marked.
     */
    public boolean appInstalled;

    public ScanDevice(DeviceType type, ServiceType service, String name, String id, String ip, String token,
                      DeviceOptions options) {
        this.type = type;
        this.serviceType = service;
        this.friendlyName = name;
        // type must be non-null; both its displayName and its name are read.
        this.modelName = type.displayName;
        this.manufacturer = type.name;
        this.deviceId = id;
        this.uniqueId = id;
        // Uses the enum name, e.g. service TEST and id "tv1" give "TEST:tv1". initialize keeps
        // this key because it is no longer DEFAULT_VALUE.
        this.registryKey = service + ":" + id;
        this.ipAddress = ip;
        this.host = ip;
        this.token = token;
        this.options = null == options ? new DeviceOptions() : options;
        // Only the starting value comes from the options. The mark methods change this field
        // alone.
        this.appInstalled = this.options.appInstalled;
        // Runs last, so the ids and key set above stay. It fills null descriptive fields and
        // builds deviceDescription from modelName.
        initialize();
    }

    public void markAppInstalled() {
        appInstalled = true;
    }

    public void markAppNotInstalled() {
        appInstalled = false;
    }

    @Override
    public DeviceType getDeviceType() {
        return type;
    }
}
