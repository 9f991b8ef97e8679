package tv.belsario.discovery;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import tv.belsario.api.BelsarioContext;
import tv.belsario.d.a.a.controller.DeviceControllerFactory;
import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.devices.discovery.filter.DeviceFilter;
import tv.belsario.devices.discovery.registry.DeviceStorage;
import tv.belsario.utils.Logger;

/**
 * The device cache. Scanners put the service records they find here (by registryKey); the records
 * of one host make one ClientRequest, whose type is worked out from them and which gets its
 * controller once it is allowed. Every change of a device is announced with the local broadcast
 * tv.belsario.action.DEVICE_CACHE_CHANGED, naming the device's id.
 */
public class DeviceRegistry {

    private static final String TAG = DeviceRegistry.class.getSimpleName();

    public static final String ACTION_DEVICE_CACHE_CHANGED = "tv.belsario.action.DEVICE_CACHE_CHANGED";
    public static final String EXTRA_DEVICE_ID = "tv.belsario.EXTRA.DEVICE_CACHE_DEVICE_ID";

    private static DeviceRegistry instance;

    /**
     * The service records by registryKey.
     */
    public final Map<String, DeviceContext> devices = new ConcurrentHashMap<>();

    /**
     * The devices by host, in the order they were first seen.
     */
    private final Map<String, ClientRequest> clientRequests = new LinkedHashMap<>();

    /**
     * The lock here is the class lock, not the instance lock that guards the maps. It only makes
     * the lazy creation happen once.
     */
    public static synchronized DeviceRegistry getInstance() {
        if (null == instance) {
            instance = new DeviceRegistry();
        }
        return instance;
    }

    /**
     * Starts from the records saved on this network, as off until a scanner hears from them.
     */
    public static void init() {
        DeviceRegistry registry = getInstance();
        // Saved records seed the cache. A key a scanner has already put is left alone, so a live
        // record is never replaced by its saved copy.
        for (DeviceContext record : DeviceStorage.load()) {
            if (!registry.devices.containsKey(record.registryKey)) {
                // The record is marked offline before put, so the device's signature shows it
                // offline until a scanner puts a fresh record under the same key.
                record.markOffline();
                registry.put(record);
            }
        }
    }

    /**
     * Forgets every device (discovery is torn down).
     */
    public static void uninit() {
        DeviceRegistry registry = getInstance();
        synchronized (registry) {
            registry.devices.clear();
            registry.clientRequests.clear();
        }
        // This broadcast carries no device id, so receivers must treat a missing extra as a change
        // to every device.
        registry.notifyChanged(null);
    }

    /**
     * Works every device out again, since the config decides which are allowed.
     */
    public static void onConfigFetched() {
        DeviceRegistry registry = getInstance();
        List<String> hosts;
        synchronized (registry) {
            // Hosts are copied under the lock and refreshed outside it, because refresh takes the
            // lock itself for each host.
            hosts = new ArrayList<>(registry.clientRequests.keySet());
        }
        for (String host : hosts) {
            // Passing true announces every device even when its signature is unchanged. A device
            // whose type is the same keeps its controller, and one still without a controller gets
            // one now if the config allows it.
            registry.refresh(host, true);
        }
    }

    public static void register(ScanDevice device) {
        updateDevice(device);
    }

    public static void updateDevice(DeviceContext device) {
        getInstance().put(device);
    }

    /**
     * Drops a record unless it was heard from again after addedTimeMs, when its loss was seen.
     */
    public static void removeDevice(DeviceContext device, long addedTimeMs) {
        DeviceRegistry registry = getInstance();
        device.initialize();
        String host;
        synchronized (registry) {
            DeviceContext existing = registry.devices.get(device.registryKey);
            if (null == existing) {
                return;
            }
            // This turns the record's age into the time it was last heard. With now at 10,000 ms
            // and an age of 2,000 ms, lastSeen is 8,000: a loss seen at 7,000 keeps the record,
            // and a loss seen at 9,000 drops it.
            long lastSeen = System.currentTimeMillis() - existing.getLastSeenAgeMillis();
            if (lastSeen > addedTimeMs) {
                Logger.v(TAG, "Not removing " + existing.friendlyName + ", seen again after its loss");
                return;
            }
            registry.devices.remove(device.registryKey);
            host = hostOf(existing);
        }
        registry.refresh(host, false);
    }

    /**
     * Updates the record if one with its key is known.
     *
     * @return false when the record is new (it is then not stored)
     */
    public boolean updateIfKnown(SsdpDevice device) {
        // Only keys already in the cache are updated; an unknown record is left for register or
        // updateDevice to add.
        if (!devices.containsKey(device.registryKey)) {
            return false;
        }
        put(device);
        return true;
    }

    /**
     * The devices to offer: allowed by the config and the app filters, and answering.
     */
    public List<ClientRequest> getDevices() {
        List<ClientRequest> list = new ArrayList<>();
        synchronized (this) {
            for (ClientRequest clientRequest : clientRequests.values()) {
                if (isListed(clientRequest)) {
                    list.add(clientRequest);
                }
            }
        }
        return list;
    }

    public int getDeviceCount() {
        return getDevices().size();
    }

    // ---------------------------------------------------------------------------------------
    // Implementation
    // ---------------------------------------------------------------------------------------

    private void put(DeviceContext device) {
        device.initialize();
        String host = hostOf(device);
        String oldHost = null;
        synchronized (this) {
            DeviceContext old = devices.put(device.registryKey, device);
            // A fresh record keeps what was learned of the device (its MAC, read after pairing)
            if (null != old && "UNKNOWN".equals(device.macAddress)) {
                device.macAddress = old.macAddress;
            }
            // The record has moved to another host, so the old host is rebuilt as well. That host
            // loses this record, or is removed if it was the last one.
            if (null != old && !hostOf(old).equals(host)) {
                oldHost = hostOf(old);
            }
        }
        if (null != oldHost) {
            refresh(oldHost, false);
        }
        refresh(host, false);
    }

    /**
     * Rebuilds the device of one host from its records and announces it when it changed.
     */
    private void refresh(String host, boolean force) {
        ClientRequest changed;
        synchronized (this) {
            List<DeviceContext> records = new ArrayList<>();
            // Keys are walked in sorted order, so the records, the signature and the first
            // candidate in typeOf come out the same whatever the map's own order.
            for (String key : new TreeSet<>(devices.keySet())) {
                DeviceContext record = devices.get(key);
                if (null != record && hostOf(record).equals(host)) {
                    records.add(record);
                }
            }
            ClientRequest clientRequest = clientRequests.get(host);
            // With no record left for the host, the device is forgotten and announced once. A host
            // that was never known announces nothing.
            if (records.isEmpty()) {
                if (null == clientRequest) {
                    return;
                }
                clientRequests.remove(host);
                changed = clientRequest;
            } else {
                DeviceType type = typeOf(records);
                // The signature is taken before update, which changes this same object. A new
                // device has none, so it is always announced.
                String before = null == clientRequest ? null : signature(clientRequest);
                DeviceType typeBefore = null == clientRequest ? null : clientRequest.deviceType;
                if (null == clientRequest) {
                    clientRequest = new ClientRequest(type, records);
                    clientRequests.put(host, clientRequest);
                } else {
                    clientRequest.update(type, records);
                }
                // A type change drops the controller built for the old type; the next step builds
                // one for the new type if it is allowed.
                if (type != typeBefore) {
                    clientRequest.deviceController = null;
                }
                // A device has no controller until it is allowed; onConfigFetched runs this again
                // for every host.
                if (null == clientRequest.deviceController && clientRequest.isAllowed()) {
                    clientRequest.deviceController = DeviceControllerFactory.createController(clientRequest);
                }
                // Only type, listing, record keys and online state count, so a change to any other
                // field of a record is not announced.
                if (!force && signature(clientRequest).equals(before)) {
                    return;
                }
                changed = clientRequest;
            }
        }
        Logger.d(TAG, "Device changed: " + changed + " listed=" + isListed(changed));
        notifyChanged(changed.deviceId);
    }

    /**
     * The first type that the records point at and whose services are all there; else the first
     * they point at; BAD_DEVICE or UNKNOWN when they point at none.
     */
    private static DeviceType typeOf(List<DeviceContext> records) {
        // For example, records of types UNKNOWN and BAD_DEVICE give BAD_DEVICE. Records naming
        // types A and B, where only B's required services are all present, give B.
        List<DeviceType> candidates = new ArrayList<>();
        boolean bad = false;
        for (DeviceContext record : records) {
            DeviceType type = record.getDeviceType();
            if (DeviceType.BAD_DEVICE == type) {
                bad = true;
            } else if (DeviceType.UNKNOWN != type && !candidates.contains(type)) {
                candidates.add(type);
            }
        }
        for (DeviceType type : candidates) {
            boolean complete = true;
            for (ServiceType service : type.getRequiredServices()) {
                boolean found = false;
                for (DeviceContext record : records) {
                    // A required service may come from any record of the host, not only from the
                    // record that named the type.
                    found |= record.serviceType == service;
                }
                complete &= found;
            }
            if (complete) {
                return type;
            }
        }
        if (!candidates.isEmpty()) {
            return candidates.get(0);
        }
        return bad ? DeviceType.BAD_DEVICE : DeviceType.UNKNOWN;
    }

    private static boolean isListed(ClientRequest clientRequest) {
        return clientRequest.isAllowed() && !clientRequest.isScreenOff()
                && DeviceFilter.getInstance().isVisible(clientRequest);
    }

    private static String signature(ClientRequest clientRequest) {
        StringBuilder s = new StringBuilder().append(clientRequest.deviceType).append(isListed(clientRequest));
        for (DeviceContext record : clientRequest.devices.values()) {
            s.append('|').append(record.registryKey).append(record.isOnline());
        }
        return s.toString();
    }

    private static String hostOf(DeviceContext record) {
        // Records are grouped by host, else IP address, else registryKey, so a record with neither
        // host nor address forms a device of its own.
        if (null != record.host) {
            return record.host;
        }
        return null != record.ipAddress ? record.ipAddress : record.registryKey;
    }

    private void notifyChanged(String deviceId) {
        Context context = BelsarioContext.getInstance().getContext();
        // With no context nothing is broadcast, but the cache has already been changed.
        if (null == context) {
            return;
        }
        Intent intent = new Intent(ACTION_DEVICE_CACHE_CHANGED);
        if (null != deviceId) {
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
