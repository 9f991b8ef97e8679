package tv.belsario.device.type;

import android.os.Build;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.config.api.ConfigDBException;
import tv.belsario.config.api.ConfigManager;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;

/**
 * A screen the app can play on: one TV (or the phone itself, see getLocalDevice), made of the
 * service records the scanners found on its host, with the controller that drives it.
 */
public class ClientRequest {

    private static final String LOCAL_DEVICE_ID = "local_device";

    /**
     * LOCAL_DEVICE_ID is a compile-time constant, so it is already set when this initializer runs
     * during class loading.
     */
    private static final ClientRequest LOCAL_DEVICE = createLocalDevice();

    public String instanceName;
    public String deviceId;
    /**
     * The id handed to a TV app launched on this device, so that it knows which device it runs on.
     */
    public String DEVICE_ID_KEY;
    public String friendlyName;
    public String modelName;
    public String modelNumber;
    public String manufacturer;
    public String serialNumber;
    public String ipAddress;
    public String host;
    public String displayName;
    /**
     * The kind of screen as shown to the user (the device type's display name unless set).
     */
    public String screenType;
    /**
     * The config name of the device type.
     */
    public String type;
    public DeviceType deviceType;

    /**
     * The service records of this device by service kind.
     */
    public final Map<ServiceType, DeviceContext> devices = new ConcurrentHashMap<>();

    public SyncDeviceController deviceController;

    public final AppInstallHelper appInstallHelper = new AppInstallHelper();

    /**
     * The assist service of a Cast-based TV; its url is filled once the service is resolved.
     */
    public AssistService assistService = new AssistService();

    private DeviceContext deviceInfo;

    private ClientRequest() {
    }

    /**
     * This is a shallow copy: the records in devices, the controller and assistService are shared
     * with from. appInstallHelper is not copied; the copy's own helper reads the copy's
     * deviceController.
     */
    public ClientRequest(ClientRequest from) {
        instanceName = from.instanceName;
        deviceId = from.deviceId;
        DEVICE_ID_KEY = from.DEVICE_ID_KEY;
        friendlyName = from.friendlyName;
        modelName = from.modelName;
        modelNumber = from.modelNumber;
        manufacturer = from.manufacturer;
        serialNumber = from.serialNumber;
        ipAddress = from.ipAddress;
        host = from.host;
        displayName = from.displayName;
        screenType = from.screenType;
        type = from.type;
        deviceType = from.deviceType;
        devices.putAll(from.devices);
        deviceController = from.deviceController;
        assistService = from.assistService;
        deviceInfo = from.deviceInfo;
    }

    /**
     * A device of the given type made of the records found on one host.
     */
    public ClientRequest(DeviceType deviceType, Collection<? extends DeviceContext> records) {
        update(deviceType, records);
    }

    /**
     * Takes the type and records anew. The fields describing the device (its id above all) come
     * from its main record: the one of the type's first required service that was found, else
     * the first one that alone points at this type, else the first one.
     */
    public void update(DeviceType deviceType, Collection<? extends DeviceContext> records) {
        List<DeviceContext> list = new ArrayList<>(records);
        DeviceContext main = null;
        // The loops keep scanning after a hit, and the null check keeps the first one. The order
        // of required services decides the winner: for SAMSUNGTV_SMART, [SAMSUNG_MSF, DIAL], an
        // MSF record wins over a DIAL record.
        for (ServiceType service : deviceType.getRequiredServices()) {
            for (DeviceContext record : list) {
                if (null == main && record.serviceType == service) {
                    main = record;
                }
            }
        }
        for (DeviceContext record : list) {
            if (null == main && record.getDeviceType() == deviceType) {
                main = record;
            }
        }
        if (null == main) {
            // With no records, the describing fields come from a fresh DeviceContext.
            main = list.isEmpty() ? new DeviceContext() : list.get(0);
        }
        // Between clear and the puts, a reader on another thread can see an empty or partial map.
        // isScreenOff returns false for an empty one.
        devices.clear();
        for (DeviceContext record : list) {
            // ConcurrentHashMap rejects null keys, so a record with a null serviceType throws
            // here. With two records of one service, the later one stays in the map even when the
            // earlier one was chosen as main.
            devices.put(record.serviceType, record);
        }
        this.deviceType = deviceType;
        type = deviceType.configName;
        displayName = deviceType.displayName;
        screenType = deviceType.displayName;
        describeBy(main);
    }

    /**
     * Takes the fields describing the device from its main record.
     */
    private void describeBy(DeviceContext main) {
        this.deviceInfo = main;
        deviceId = main.deviceId;
        // After this, DEVICE_ID_KEY always equals deviceId.
        DEVICE_ID_KEY = main.deviceId;
        friendlyName = main.friendlyName;
        instanceName = main.friendlyName;
        modelName = main.modelName;
        modelNumber = main.modelNumber;
        manufacturer = main.manufacturer;
        serialNumber = main.serialNumber;
        ipAddress = main.ipAddress;
        host = null != main.host ? main.host : main.ipAddress;
    }

    /**
     * The phone itself as a play target; always the same instance.
     */
    public static ClientRequest getLocalDevice() {
        return LOCAL_DEVICE;
    }

    private static ClientRequest createLocalDevice() {
        final ClientRequest local = new ClientRequest();
        DeviceContext info = new DeviceContext() {
            @Override
            public DeviceType getDeviceType() {
                return DeviceType.ANDROID;
            }
        };
        info.deviceId = LOCAL_DEVICE_ID;
        info.uniqueId = LOCAL_DEVICE_ID;
        info.registryKey = LOCAL_DEVICE_ID;
        info.friendlyName = null != Build.MODEL ? Build.MODEL : DeviceType.ANDROID.displayName;
        info.modelName = info.friendlyName;
        // A null Build.MANUFACTURER keeps DeviceContext's own default.
        info.manufacturer = null != Build.MANUFACTURER ? Build.MANUFACTURER : info.manufacturer;
        info.ipAddress = "127.0.0.1";
        // The empty list leaves devices empty, and describeBy then replaces the placeholder fields
        // with info. With no records, isScreenOff is false, and isAllowed fails because ANDROID
        // requires an UNKNOWN record.
        local.update(DeviceType.ANDROID, new ArrayList<DeviceContext>());
        local.describeBy(info);
        return local;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    /**
     * The main service record: ids, names, and through it the device type's config.
     */
    public DeviceContext getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * A TV, as opposed to the phone itself.
     */
    public boolean isScreenDevice() {
        return DeviceType.ANDROID != deviceType;
    }

    /**
     * A known TV none of whose services answers any more.
     */
    public boolean isScreenOff() {
        // A device with no records at all counts as not off.
        if (!isScreenDevice() || devices.isEmpty()) {
            return false;
        }
        for (DeviceContext record : devices.values()) {
            if (record.isOnline()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The config names this device type, and every service the type needs was found.
     */
    public boolean isAllowed() {
        try {
            Set<String> allowed = ConfigManager.getInstance().getAllowedDeviceSet();
            // A missing allowed set and a config database failure both deny the device.
            if (null == allowed || !allowed.contains(deviceType.configName)) {
                return false;
            }
        } catch (ConfigDBException e) {
            return false;
        }
        for (ServiceType service : deviceType.getRequiredServices()) {
            if (!devices.containsKey(service)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Devices are the same when their ids are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientRequest)) {
            return false;
        }
        ClientRequest other = (ClientRequest) o;
        // A null deviceId makes equals false against any other instance, even one whose id is also
        // null. hashCode gives 0 for it, which keeps the two consistent.
        return null != deviceId && deviceId.equals(other.deviceId);
    }

    @Override
    public int hashCode() {
        return null == deviceId ? 0 : deviceId.hashCode();
    }

    @Override
    public String toString() {
        return String.format("%s (%s, %s)", instanceName, deviceType, ipAddress);
    }

    /**
     * Whether the TV app must be installed first, and whether it is, as the controller sees it.
     */
    public class AppInstallHelper {

        public boolean isAppInstallRequired() {
            // The controller is read at call time, so a controller set after construction is used.
            return null != deviceController && deviceController.isAppInstallRequired();
        }

        public void isAppInstalled(String appId, String dialName, ICommandCallback<Boolean> callback) {
            if (null == deviceController) {
                callback.onFailure(BelsarioError.newError("GENERIC_ERROR", "Device has no controller"));
                return;
            }
            deviceController.updateAndCheckAppInstalled(appId, dialName, callback);
        }
    }

    public static class AssistService {
        public String url;
    }
}
