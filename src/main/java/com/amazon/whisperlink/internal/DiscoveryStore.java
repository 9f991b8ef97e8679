package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.core.platform.PersistentDiscoveryFeature;
import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.platform.HashServicesProvider;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.util.EncryptionUtil;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DiscoveryStore {
    private static final String TAG = "DiscoveryStore";
    private static final int HASH_LENGTH = 10;
    private static final int DEFAULT_HASH_CACHE_SIZE = 2000;
    private static final int DEFAULT_DEVICE_CACHE_SIZE = 300;
    private static final long DEFAULT_PURGE_INTERVAL = 43200000L; // 12 hours in ms
    private static final long INVALID_ID = -1L;
    private final int maxHashCacheSize;
    private final int maxDeviceCacheSize;

    private volatile long purgeInterval;

    /**
     * All the services, sorted by device, main data set
     * key: device uuid or local device uuid
     * value: disableFlag, the device object and all invisible routes, every service visible on the device
     */
    private final Map<String, DeviceServicesRecord> deviceServicesMap;

    private static ServiceComparator serviceComparator = new ServiceComparator();

    public DiscoveryStore(int maxDeviceCacheSize, int maxHashCacheSize, long purgeInterval) {
        this.maxDeviceCacheSize = maxDeviceCacheSize;
        this.maxHashCacheSize = maxHashCacheSize;
        this.purgeInterval = purgeInterval;
        deviceServicesMap = new HashMap<String, DeviceServicesRecord>(maxDeviceCacheSize);
        // Always add the local device first
        deviceServicesMap.put(WhisperLinkUtil.getLocalDeviceUUID(),
                new DeviceServicesRecord(WhisperLinkUtil.getLocalDevice(true)));

        // Runs first after one interval (12 hours with the defaults) and then every interval,
        // purging disabled devices and trimming the hash database to maxHashCacheSize.
        ThreadUtils.postDelayedToWPThread("DiscoveryStore_purge", new Runnable() {
            public void run() {
                // cleanUp sets the interval to 0; throwing from the task is how the repeating post
                // is stopped, so purging halts on the next tick after cleanUp.
                if (DiscoveryStore.this.purgeInterval == 0L) {
                    throw new RuntimeException("cancel");
                }
                purgeDisabledEntries();
                purgeDatabase();
            }
        }, purgeInterval, purgeInterval);
    }

    private void purgeDatabase() {
        PlatformCoreManager platformManager = PlatformCoreManager.getPlatformManager();
        if (platformManager != null) {
            PersistentDiscoveryFeature descoveryFeature = platformManager.getFeature(PersistentDiscoveryFeature.class);
            HashServicesProvider hashProvider = descoveryFeature.getHashServicesProvider();
            if (hashProvider != null) {
                hashProvider.countAndPurge(maxHashCacheSize);
            }
        }
    }

    public DiscoveryStore() {
        this(DEFAULT_DEVICE_CACHE_SIZE, DEFAULT_HASH_CACHE_SIZE, DEFAULT_PURGE_INTERVAL);
    }

    /**
     * Purge the entries in the discovery store as soon as they are disabled if discovery store size
     * is bigger than max device cache size.
     */
    public synchronized void purgeDisabledEntries() {
        // Disabled records are only dropped once the map holds more than maxDeviceCacheSize
        // entries; below that, disabled devices stay so they can be re-enabled with their services
        // intact.
        if (deviceServicesMap.size() > maxDeviceCacheSize) {
            for (Iterator<Map.Entry<String, DeviceServicesRecord>> iter = deviceServicesMap
                    .entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, DeviceServicesRecord> entry = iter.next();
                DeviceServicesRecord record = entry.getValue();
                if (record != null && !record.isEnabled()) {
                    // Removal goes through the iterator; removing through the map while iterating
                    // would throw ConcurrentModificationException.
                    iter.remove();
                }
            }
        }
    }

    public synchronized void clear() {
        // Unlike clearExternalDevices, this also drops the local device record, so
        // getPublicServicesOnLocalDevice afterwards throws NullPointerException.
        deviceServicesMap.clear();
    }

    /**
     * Clear all the external devices.
     */
    public synchronized void clearExternalDevices() {
        String localDeviceId = WhisperLinkUtil.getLocalDeviceUUID();
        // The local record is taken out before clearing and put back afterwards, so the local
        // device survives. If no local record is present, a null value is stored under the local
        // id.
        DeviceServicesRecord localRecord = deviceServicesMap.remove(localDeviceId);
        deviceServicesMap.clear();
        deviceServicesMap.put(localDeviceId, localRecord);
    }

    // service is published by a remote device
    public synchronized boolean addOrUpdateService(Description service, Device device) {
        String uuid = device.getUuid();

        // Services without a sid are rejected because records and the snapshot sort key both use
        // the sid.
        if (StringUtil.isEmpty(service.getSid())) {
            Log.warning(TAG, "Empty service id from " + uuid + " is not supported");
            return false;
        }

        // An existing record decides whether anything changed; a new record always counts as an
        // update.
        if (deviceServicesMap.containsKey(uuid)) {
            return deviceServicesMap.get(uuid).updateService(service);
        }

        DeviceServicesRecord deviceServices = new DeviceServicesRecord(device, service);
        deviceServicesMap.put(uuid, deviceServices);
        return true;
    }

    // device is published by a remote device
    public synchronized boolean addOrUpdateDevice(Explorer neighbor, Device device) {
        String deviceUUID = device.getUuid();
        DeviceServicesRecord deviceServices = deviceServicesMap.get(deviceUUID);
        boolean updated = false;
        if (deviceServices == null) {
            deviceServices = new DeviceServicesRecord(device);
            deviceServicesMap.put(deviceUUID, deviceServices);
            updated = true;
        }

        // The route from this explorer is applied even for a freshly created record, and the
        // result is ORed so creation alone reports true.
        updated |= deviceServices.updateDevice(neighbor, device);
        return updated;
    }

    /**
     * Removes a service from the DeviceServicesRecord
     *
     * @param devId     the device id
     * @param serviceId the service id
     * @return true if the service was removed, false otherwise
     */
    public synchronized boolean removeService(String devId, String serviceId) {
        DeviceServicesRecord devService = getDeviceServicesRecord(devId);
        if (devService == null) {
            return false;
        }
        return devService.removeService(serviceId);
    }

    /*
     * Removes the explorer from the route map of the device passed.
     * In case this devices was the only explorer then we disable the device.
     * Returns true if the device is disabled.
     */
    public synchronized boolean removeDevice(Explorer explorer, Device device) {
        String uuid = device.getUuid();
        if (deviceServicesMap.containsKey(uuid)) {
            return deviceServicesMap.get(uuid).removeDevice(explorer);
        } else {
            return false;
        }
    }

    public synchronized DeviceServicesRecord getDeviceServicesRecord(String uuid) {
        return deviceServicesMap.get(uuid);
    }

    public synchronized List<Description> getServices(String uuid) {
        DeviceServicesRecord record = getDeviceServicesRecord(uuid);
        if (record != null) {
            return record.getServices();
        }
        return Collections.emptyList();
    }

    public synchronized Device getEnabledDevice(Entry<String, DeviceServicesRecord> entry) {
        return getDevice(entry, true);
    }

    public synchronized Device getDevice(String uuid, boolean enabledOnly) {
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        // The local device is always answered from WhisperLinkUtil, not from its stored record,
        // regardless of enabledOnly.
        if (uuid.equals(WhisperLinkUtil.getLocalDeviceUUID())) {
            return WhisperLinkUtil.getLocalDevice(true);
        }
        DeviceServicesRecord record = getDeviceServicesRecord(uuid);
        if (record == null) {
            return null;
        }
        // With enabledOnly false the record's device is returned whether or not it is enabled;
        // with true a disabled record yields null before getDevice is asked.
        return ((enabledOnly && record.isEnabled()) || (!enabledOnly)) ? record.getDevice
                (enabledOnly) : null;
    }

    /**
     * We monitor all the explorers. Now if we see same device coming from different explorers we
     * want to add all RouteInfo for the same device. So if device was seen from two explorers via
     * explorer1 routeinfo and explorer2 routeinfo it will return <device:device{explorerRouteInfo
     * :set(explorer1,exploruer2)}>
     *
     * @return list of devices with just received from device along with all explorer routes
     */
    public synchronized List<Device> getDevicesAndAllExplorerRoutes() {
        List<Device> devices = new ArrayList<>();

        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            Device device = entry.getValue().getDeviceAndAllExplorerRoutes();
            if (device != null) {
                devices.add(device);
            }
        }

        return devices;
    }

    // for internal use only
    public synchronized Device getDisabledDevice(String uuid) {
        if (StringUtil.isEmpty(uuid)) {
            return null;
        }
        DeviceServicesRecord record = getDeviceServicesRecord(uuid);
        return record != null ? record.getDisabledDevice() : null;
    }

    public synchronized Device getDevice(Entry<String, DeviceServicesRecord> entry,
                                         boolean enabledOnly) {
        if (entry == null) {
            return null;
        }
        String uuid = entry.getKey();
        DeviceServicesRecord record = entry.getValue();

        if (StringUtil.isEmpty(uuid) || record == null) {
            return null;
        }

        // Same local-device shortcut as getDevice(String, boolean), so iteration results match
        // lookups by uuid.
        if (WhisperLinkUtil.getLocalDeviceUUID().equals(uuid)) {
            return WhisperLinkUtil.getLocalDevice(true);
        } else if ((enabledOnly && record.isEnabled()) || (!enabledOnly)) {
            return record.getDevice(enabledOnly);
        } else {
            return null;
        }
    }

    public synchronized List<Device> getDevices(boolean enabledOnly) {
        List<Device> devices = new ArrayList<Device>(deviceServicesMap.size());
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            Device device = getDevice(entry, enabledOnly);
            if (device != null) {
                devices.add(device);
            }
        }
        return devices;
    }

    /*
     * Return all the enabled devices that provide an enabled service specified by sid
     */
    public synchronized List<Device> getDevices(String sid) {
        return getDevices(sid, true);
    }

    public synchronized List<Device> getDevices(String sid, boolean enabledOnly) {
        List<Device> devices = new ArrayList<Device>();
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            DeviceServicesRecord record = entry.getValue();
            String uuid = entry.getKey();
            Device d = getDevice(record, uuid, sid, enabledOnly);
            if (d != null) {
                devices.add(d);
            }
        }
        return devices;
    }

    /**
     * Return a List of Device with specified services.
     *
     * @param sid        If supplied, the devices list will only include devices with the specified service.
     *                   This restriction can be ignored by passing the empty String or null.
     * @param enabledOnly Only enabled devices should be returned.
     * @return A list of devices with the specified services.
     */
    public synchronized List<Device> getDevicesWithExposedService(String sid, boolean enabledOnly) {
        List<Device> devices = new ArrayList<Device>();
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            DeviceServicesRecord record = entry.getValue();
            // Unlike getDevices, this reads the record directly, so the local entry yields its
            // stored device rather than WhisperLinkUtil's local device.
            Device device = record.getDevice(enabledOnly);
            if (device == null) {
                continue;
            }

            // If sid is null, the returned list will include all devices for whatever
            // services they
            // might provide, and no determination need be made as to whether the supplied
            // service is within access level.
            if (StringUtil.isEmpty(sid)) {
                devices.add(device);
                continue;
            }

            // A device is kept only when the service is within the access level hinted by that
            // device, so a present but restricted service excludes the device.
            Description service = record.getService(enabledOnly, sid);
            if (service != null) {
                int hintedAuthLevel = WhisperLinkUtil.getHintedAuthLevel(device);
                if (WhisperLinkUtil.isServiceWithinAccessLevel(service, hintedAuthLevel)) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    // Given a uuid and sid, fetch the device (if enabledOnly is true, will only return a response
    // if an enabled device matching the uuid has the specified sid)
    public synchronized Device getDevice(String devId, String sid, boolean enabledOnly) {
        DeviceServicesRecord record = getDeviceServicesRecord(devId);
        return getDevice(record, devId, sid, enabledOnly);
    }

    public synchronized Device getDevice(DeviceServicesRecord record, String devId, String sid,
                                         boolean enabledOnly) {
        // A device without the sid is excluded before the local-device check, so the local device
        // is returned only when its own record lists the sid.
        if (record == null || !record.hasService(sid)) {
            return null;
        }

        if (WhisperLinkUtil.isLocalDevice(devId)) {
            return WhisperLinkUtil.getLocalDevice(true);
        }

        return record.getDevice(enabledOnly);
    }

    public synchronized Description getEnabledService(String deviceId, String serviceId) {
        DeviceServicesRecord record = getDeviceServicesRecord(deviceId);
        // A disabled device hides all of its services, even ones still stored in the record.
        return (record == null || !record.isEnabled()) ? null : record.getService(serviceId);
    }

    public synchronized List<Description> getPublicServicesOnLocalDevice() {
        // Relies on the local record being present; it is added in the constructor and preserved
        // by clearExternalDevices, but not by clear.
        return getDeviceServicesRecord(WhisperLinkUtil.getLocalDeviceUUID())
                .getPublicServices(true);
    }

    /**
     * Get the list of all Enabled Device Services from the Discovery Store.
     */
    public synchronized List<DeviceServices> getAllDeviceServices() {
        List<DeviceServices> deviceServicesList = new ArrayList<DeviceServices>();
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            Device device = getEnabledDevice(entry);
            if (device != null) {
                DeviceServicesRecord deviceRecord = entry.getValue();
                deviceServicesList.add(new DeviceServices(device, deviceRecord.getServices()));
            }
        }
        return deviceServicesList;
    }

    /**
     * This gets all the Public Services from the Discovery Store.
     */
    public synchronized List<DeviceServices> getAllExposedDeviceServices() {
        List<DeviceServices> deviceServicesList = new ArrayList<DeviceServices>();
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            Device device = getEnabledDevice(entry);
            if (device != null) {
                DeviceServicesRecord deviceServicesRecord = entry.getValue();
                List<Description> services = deviceServicesRecord.getServices();
                List<Description> pubServices = getExposedServices(services, device);
                deviceServicesList.add(new DeviceServices(device, pubServices));
            }
        }
        return deviceServicesList;
    }

    /**
     * This gets all ExposedServices for a device
     */
    public static List<Description> getExposedServices(
            List<Description> allServiceOnRemoteDevice, Device removeDevice) {
        // A null input gives null, not an empty list; callers must handle both.
        if (allServiceOnRemoteDevice == null)
            return null;
        List<Description> retServiceList = new ArrayList<Description>();
        int hintedAuthLevel = WhisperLinkUtil.getHintedAuthLevel(removeDevice);
        for (Description service : allServiceOnRemoteDevice) {
            if (WhisperLinkUtil.isServiceWithinAccessLevel(service, hintedAuthLevel)) {
                retServiceList.add(service);
            }
        }
        return retServiceList;
    }

    /**
     * Add a device's services to the hash->serviceMap.
     *
     * @param devId    The UUID of the device to add
     * @param services The service list to use (store servicse)
     */
    public static void addToHashServiceMap(String devId, List<Description> services) {
        // Nothing is stored for an empty list, so the empty-list hash from getSnapshotHash is
        // never written to the database.
        if (services == null || services.isEmpty()) {
            Log.warning(TAG, "services is in valid, don't save to database");
            return;
        }
        String snapshotHash = getSnapshotHash(services);
        if (StringUtil.isEmpty(snapshotHash)) {
            Log.error(TAG, "services are not empty, but snapshot hash is empty");
        } else {
            Log.debug(TAG, String.format("Adding hash %s for services from device %s", snapshotHash, devId));
            // A missing platform manager or provider also returns INVALID_ID, so it is logged here
            // as a save failure.
            long result = saveHashServicesToDB(snapshotHash, services);
            if (result == INVALID_ID) {
                Log.error(TAG, "Fail to save hash services pair into database");
            }
        }
    }

    private static long saveHashServicesToDB(String snapshotHash, List<Description> services) {
        PlatformCoreManager platformManager = PlatformCoreManager.getPlatformManager();
        if (platformManager != null) {
            PersistentDiscoveryFeature descoveryFeature = platformManager.getFeature(PersistentDiscoveryFeature.class);
            HashServicesProvider hashProvider =descoveryFeature
                    .getHashServicesProvider();
            if (hashProvider != null) {
                return hashProvider.addHashServices(snapshotHash, services);
            } else {
                Log.debug(TAG, "hash service provider doesn't exist");
            }
        }
        return INVALID_ID;
    }

    /**
     * This gets a list of the public services associated with the specified hash value.  If no such
     * hash exists, or the specified hash is null/empty, an empty list is returned.
     * The hash value is obtained from another device, see getLocalSnapshotHash to generate a hash
     * value for the local device.
     */
    public List<Description> getServicesByHash(String hash) {
        // Empty hashes short-circuit before any database access; every failure path returns an
        // immutable empty list.
        if (StringUtil.isEmpty(hash)) {
            return Collections.emptyList();
        }
        PlatformCoreManager platformManager = PlatformCoreManager.getPlatformManager();
        if (platformManager != null) {
            PersistentDiscoveryFeature descoveryFeature = platformManager
                    .getFeature(PersistentDiscoveryFeature.class);
            HashServicesProvider hashProvider = descoveryFeature.getHashServicesProvider();
            if (hashProvider != null) {
                List<Description> result = hashProvider.getServicesByHash(hash);
                if (result != null) {
                    return result;
                }
            }
        }
        return Collections.emptyList();
    }

    /**
     * This query for the database if the hash (devId) exists.
     * The parameter passed in is snapshot hash designed to use as devId (hash value)
     *
     * @param hash the value we query
     * @return the query result
     */
    public boolean hasHash(String hash) {
        PlatformCoreManager platformManager = PlatformCoreManager.getPlatformManager();
        if (platformManager != null) {
            PersistentDiscoveryFeature descoveyFeature =
                    platformManager.getFeature(PersistentDiscoveryFeature.class);
            HashServicesProvider hashProvider =
                    descoveyFeature.getHashServicesProvider();
            if (hashProvider != null) {
                // Unlike getServicesByHash, an empty or null hash is passed through to the
                // provider unchecked.
                return hashProvider.hasHash(hash);
            } else {
                Log.debug(TAG, "hash service provider doesn't exist");
            }
        }
        // if we get wrong, we treat as we don't get the hash
        return false;
    }

    /**
     * This will add the local device's services to the cache under the local
     * device's snapshot hash. This method should be called whenever the set of
     * local services changes. The list of public services is returned.
     */
    public List<Description> addSelfToHashServiceMap() {
        List<Description> localPubServices;
        Device localDevice = WhisperLinkUtil.getLocalDevice(false);
        // Public services are read first so the same list is both stored and returned;
        // getSnapshotHash sorts this list by sid in place.
        localPubServices = getPublicServicesOnLocalDevice();
        addToHashServiceMap(localDevice.getUuid(), localPubServices);
        return localPubServices;
    }

    public synchronized String getLocalSnapshotHash() {
        return getSnapshotHash(getPublicServicesOnLocalDevice());
    }

    public synchronized void disableAllDevices(Explorer explorer) {
        for (Entry<String, DeviceServicesRecord> entry : deviceServicesMap.entrySet()) {
            DeviceServicesRecord record = entry.getValue();
            if (record != null) {
                // Removes only this explorer's route; a device seen through other explorers stays
                // enabled.
                record.removeDevice(explorer);
            }
        }
    }

    public void cleanUp() {
        // cancel the scheduler
        this.purgeInterval = 0L;
    }

    public static String getSnapshotHash(List<Description> publicServices) {
        if (publicServices == null || publicServices.isEmpty()) {
            // An empty or null list still yields a hash, but it is the untruncated digest of the
            // empty string, so it can be longer than the 10 characters returned for a non-empty
            // list.
            return EncryptionUtil.oneWayHash("");
        } else {
            // Sorting by sid makes the hash independent of the caller's order, e.g. [b, a] and [a,
            // b] hash the same. This reorders the caller's list in place.
            Collections.sort(publicServices, serviceComparator);
            String str = publicServices.toString();
            String oneWayHash = EncryptionUtil.oneWayHash(str);
            int end = oneWayHash.length();
            // Truncation keeps at most the first 10 characters of the digest; a digest shorter
            // than that is returned whole, so the result never throws on substring.
            if (end > HASH_LENGTH) {
                end = HASH_LENGTH;
            }
            return oneWayHash.substring(0, end);
        }
    }

    public static void sortServices(List<Description> services) {
        if (services == null) {
            Log.error(TAG, "Invalid input null services, can't sort");
            return;
        }
        Collections.sort(services, serviceComparator);
    }

    public static class ServiceComparator implements Comparator<Description> {
        public int compare(Description a, Description b) {
            // Ordering uses only the sid; two services with equal sids compare as equal and keep
            // their relative order, since Collections.sort is stable. A null sid on either side
            // throws.
            return a.getSid().compareTo(b.getSid());
        }
    }
}
