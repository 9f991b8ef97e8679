package tv.belsario.devices.discovery.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.belsario.device.info.SamsungDeviceInfo;
import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.GoogleCastDevice;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.PreferenceStorage;
import tv.belsario.utils.Logger;

/**
 * Keeps the registry's service records across runs, in the preference storage under the network
 * key (one key for every Wi-Fi, as the last used device is kept).
 */
public class DeviceStorage {

    private static final String TAG = DeviceStorage.class.getSimpleName();
    private static final String NETWORK_KEY = "COMMON_WIFI_BSSID";

    /**
     * Stores a newly found record, or one a pairing changed, in the registry and saves the registry.
     */
    public static void save(DeviceContext device) {
        DeviceRegistry.updateDevice(device);
        save();
    }

    /**
     * Saves every record of the registry (e.g. after a pairing changed one), but the made-up ones
     * of test mode.
     */
    public static void save() {
        HashMap<String, String> details = new HashMap<>();
        HashMap<String, String> types = new HashMap<>();
        for (DeviceContext device : DeviceRegistry.getInstance().devices.values()) {
            // Skipped records are not written, so they never come back from load.
            if (device instanceof ScanDevice) {
                continue;
            }
            // Both maps share the registry key, so each saved detail pairs with its type; a
            // repeated key keeps only the last record.
            details.put(device.registryKey, device.serialize());
            types.put(device.registryKey, device.serviceType.name());
        }
        try {
            // A storage failure is only logged; the registry update made by save(device) stays in
            // place.
            PreferenceStorage.saveBssidServices(NETWORK_KEY, details, types);
        } catch (RuntimeException e) {
            Logger.w(TAG, "Could not save devices: " + e);
        }
    }

    /**
     * The records saved on this network, rebuilt as the kind of record each service makes.
     */
    public static List<DeviceContext> load() {
        List<DeviceContext> loaded = new ArrayList<>();
        try {
            List<ServiceType> types = PreferenceStorage.getBssidServiceTypes(NETWORK_KEY);
            List<String> details = PreferenceStorage.getBssidServiceDetails(NETWORK_KEY);
            // Types and details are paired by index, and the loop stops at the shorter list, so
            // extra entries on either side are dropped.
            for (int i = 0; i < types.size() && i < details.size(); i++) {
                DeviceContext device = create(types.get(i));
                // A RuntimeException from parse ends the whole load, but the records rebuilt
                // before it are still returned.
                device.parse(details.get(i));
                loaded.add(device);
            }
        } catch (RuntimeException e) {
            Logger.w(TAG, "Could not load devices: " + e);
        }
        return loaded;
    }

    /**
     * Any type other than these two gets a plain SsdpDevice when supported, else a base
     * DeviceContext, so unsupported records still load. A null type throws at isSupported, which
     * load catches.
     */
    private static DeviceContext create(ServiceType type) {
        if (ServiceType.SAMSUNG_MSF == type) {
            return new SamsungDeviceInfo();
        }
        if (ServiceType.GOOGLECAST == type) {
            return new GoogleCastDevice();
        }
        if (type.isSupported()) {
            return new SsdpDevice();
        }
        return new DeviceContext();
    }
}
