package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.Dictionary;
import com.amazon.whisperlink.service.ExtendedInfo;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one merged record per device uuid, built from what every explorer reports, and reports
 * each change to the EndpointDiscoveryService as MergeResults. networkLock wraps every store
 * update, so the disabled transport list and the store change together.
 */
public class DiscoveryManager2 {
    private static final String TAG = "DiscoveryManager2";

    private static final boolean DM_DEBUG = false;

    private final EndpointDiscoveryService endpointDiscoveryService;
    // a database used to merge DeviceService based on uuid
    private final Store store = new Store();
    // lock used around onDiscoveryMerged callbacks
    private final Object endpointDiscoveryServiceLock = new Object();
    private List<String> disabledTransportIds = new ArrayList<String>();
    private final Object networkLock = new Object();
    private boolean hasMdnsExplorerDiscovered; // Has MDNSExplorer found any devices before
    private String accountHint = null;

    public DiscoveryManager2(EndpointDiscoveryService service) {
        endpointDiscoveryService = service;
    }

    /**
     * Method to be called when the network state changes.
     * @param state network state represented by param.
     */
    public void onNetworkEvent(NetworkStateSnapshot state) {
        Log.debug(TAG, "onNetworkEvent: " + state);
        synchronized (networkLock) {
            // The list is rebuilt from scratch on every event, so transports come back when the
            // network comes back.
            disabledTransportIds.clear();
            if (!state.isWifiOrEthernetOrMobileConnected()) {
                // disconnected from any network
                disabledTransportIds.add("inet");
                disabledTransportIds.add("cloud");
            } else if (!(state.isWifiOrEthernetConnected())) {
                // no wifi or ethernet, only the cloud transport stays usable
                disabledTransportIds.add("inet");
            }

            disableTransports();
        }
    }

    /**
     * Stop discovery.
     */
    public void stop() {
        Log.info(TAG, "stop");

        synchronized (networkLock) {
            disabledTransportIds.clear();
            disabledTransportIds.add("inet");
            disabledTransportIds.add("cloud");

            disableTransports();
        }
    }

    // Must happen in a synchronized (networkLock)
    private void disableTransports() {
        // First fire the remove route callbacks
        if (!disabledTransportIds.isEmpty()) {
            List<MergeResult> removeList = store.removeRoutes(disabledTransportIds);
            if (!removeList.isEmpty()) {
                synchronized (endpointDiscoveryServiceLock) {
                    endpointDiscoveryService.onDiscoveryMerged(removeList);
                }
            }
        }

        // If the inet transport is disabled, reset the mdns discovery flag.
        if (disabledTransportIds.contains("inet")) {
            // Losing inet means mdns results are gone, so hasMdnsExplorerDiscovered reports only
            // discoveries since the last reconnect.
            hasMdnsExplorerDiscovered = false;
        }
    }

    /**
     * Start discovery.
     */
    public void start() {
        // This ensures that local device details are available immediately such that
        // the API calls to get local device can be made. This [trivial] operation should be fast.
        Device localDevice = WhisperLinkUtil.getLocalDevice(false);
        endpointDiscoveryService.setLocalDevice(localDevice);

        accountHint = localDevice.getAccountHint();

        synchronized (networkLock) {
            // Re-enables all transports; routes removed earlier come back only when explorers
            // report them again.
            disabledTransportIds.clear();
        }
    }

    public void reAnnounceDiscoveryRecords() {
        String prevAccountHint = accountHint;
        Device localDevice = WhisperLinkUtil.getLocalDevice(false);
        String currentAccountHint = localDevice.getAccountHint();
        accountHint = currentAccountHint;

        // sameString is used so that a null hint on either side is also compared. Nothing happens
        // while the hint stays the same.
        if (!StringUtil.sameString(prevAccountHint, currentAccountHint)) {
            // If there is a change in account hint
            // clear the TCommExplorer cache, so that the devices are re-discovered
            // with the new account hint
            Collection<Explorer> explorers = PlatformCoreManager.getPlatformManager().getExplorers();
            Explorer tcommExplorer = null;
            for (Explorer exp : explorers) {
                if ("tcomm".equals(exp.getExplorerIdentifier())) {
                    tcommExplorer = exp;
                    break;
                }
            }

            if (tcommExplorer != null) {
                // Clearing the tcomm cache makes it report devices again, so they are merged with
                // the new account hint.
                tcommExplorer.clearCacheForDiscoveryManager2();
            }

            // Done under networkLock, so discovery callbacks cannot merge records in between the
            // purge and its notification.
            synchronized (networkLock) {
                endpointDiscoveryService.setLocalDevice(localDevice);
                List<MergeResult> lost = store.purgeAccount();

                if (!lost.isEmpty()) {
                    synchronized (endpointDiscoveryServiceLock) {
                        endpointDiscoveryService.onDiscoveryMerged(lost);
                    }
                }
            }
        }
    }

    /**
     * Called when a device is discovered.
     * @param explorer discovery implementation that found some devices.
     * @param service device description.
     */
    public void devicesFound(Explorer explorer, DeviceServices service) {
        List<DeviceServices> services = new ArrayList<DeviceServices>();
        services.add(service);
        devicesFound(explorer, services);
    }

    /**
     * Called when devices are found. We merge the devices found.
     * @param explorer discovery implementation that found some devices.
     * @param services list of devices.
     */
    public void devicesFound(Explorer explorer, List<DeviceServices> services) {
        synchronized (networkLock) {
            // Reports from a disabled transport are dropped, so a late callback cannot restore a
            // route that was just removed.
            if (disabledTransportIds.contains(explorer.getTransportIdentifier())) {
                return;
            }

            // Only an mdns discovery sets the flag; it is cleared again only when inet is
            // disabled.
            if (!hasMdnsExplorerDiscovered && explorer.getExplorerIdentifier().equals("mdns")) {
                hasMdnsExplorerDiscovered = true;
            }

            // Merge the service
            List<MergeResult> resultsList = store.merge(explorer, services);

            if (!resultsList.isEmpty()) {
                // Broadcast if there is any addition and removal
                synchronized (endpointDiscoveryServiceLock) {
                    endpointDiscoveryService.onDiscoveryMerged(resultsList);
                }
            }
        }
    }

    /**
     * Called when a device is lost.
     * @param explorer discovery implementation that lost some devices.
     * @param service device description.
     */
    public void devicesLost(Explorer explorer, DeviceServices service) {
        List<DeviceServices> services = new ArrayList<DeviceServices>();
        services.add(service);
        devicesLost(explorer, services);
    }

    /**
     * Called when devices are lost. We merge the devices lost.
     * @param explorer discovery implementation that lost some devices.
     * @param services list of devices.
     */
    public void devicesLost(Explorer explorer, List<DeviceServices> services) {
        synchronized (networkLock) {
            if (disabledTransportIds.contains(explorer.getTransportIdentifier())) {
                return;
            }

            List<MergeResult> resultsList = store.removeRoutes(explorer, services);

            if (!resultsList.isEmpty()) {
                // Broadcast if there is any addition and removal
                synchronized (endpointDiscoveryServiceLock) {
                    endpointDiscoveryService.onDiscoveryMerged(resultsList);
                }
            }
        }
    }

    /**
     * Removes a device from the store.
     * @param uuid device uuid, which we should remove from our store
     */
    public void uuidLost(String uuid) {
        synchronized (networkLock) {
            // Remove the uuid from store
            MergeResult lost = store.removeUuid(uuid);
            if (lost != null) {
                // Broadcast if necessary
                List<MergeResult> resultsList = new ArrayList<MergeResult>();
                resultsList.add(lost);
                // Unlike the other paths, this call is made without endpointDiscoveryServiceLock,
                // under networkLock only.
                endpointDiscoveryService.onDiscoveryMerged(resultsList);
            }
        }
    }

    /**
     * Get device info for a device uuid, return null if its not present in the store
     * @param uuid devices uuid
     * @return device info
     */
    public Device getDevice(String uuid) {
        return store.getDevice(uuid);
    }

    /**
     * Get the devices offering a service sid, empty if none is present in the store
     * @param sid service id
     * @return device services
     */
    List<DeviceServices> getDeviceServices(String sid) {
        // Returns deep copies of the devices, so callers cannot change stored records.
        synchronized (networkLock) {
            return store.getDeviceServices(sid);
        }
    }

    public boolean hasMdnsExplorerDiscovered() {
        return hasMdnsExplorerDiscovered;
    }

    private static class Util {

        public static boolean mergeDeviceInfo(Device d1, Device d2, Device merged) {

            boolean changed = false;

            // d2 holds the newer data
            Device newDev = d2;
            // Index 1 is d2, the newer data, and is used only when shouldMerge says the new value
            // differs and is non-empty.
            Device[] devices = { d1, d2 };

            // initialize merged with the most recent uuid
            merged.setUuid(newDev.getUuid());

            // merged friendly name
            boolean mergeD2 = shouldMerge(d1.getFriendlyName(), d2.getFriendlyName());
            merged.setFriendlyName(devices[mergeD2 ? 1 : 0].getFriendlyName());
            changed |= mergeD2;

            // Merge accountHint
            mergeD2 = shouldMerge(d1.getAccountHint(), d2.getAccountHint());
            merged.setAccountHint(devices[mergeD2 ? 1 : 0].getAccountHint());
            changed |= mergeD2;

            // Merge familyHint
            mergeD2 = shouldMerge(d1.getFamilyHint(), d2.getFamilyHint());
            merged.setFamilyHint(devices[mergeD2 ? 1 : 0].getFamilyHint());
            changed |= mergeD2;

            // Merge cdsID
            mergeD2 = shouldMerge(d1.getCdsId(), d2.getCdsId());
            merged.setCdsId(devices[mergeD2 ? 1 : 0].getCdsId());
            changed |= mergeD2;

            // Merge device type
            mergeD2 = shouldMerge(d1.getDeviceType(), d2.getDeviceType());
            merged.setDeviceType(devices[mergeD2 ? 1 : 0].getDeviceType());
            changed |= mergeD2;

            // Merge extended protocol
            mergeD2 = shouldMerge(d1.getExtProtocolVersion(), d2.getExtProtocolVersion());
            merged.setExtProtocolVersion(devices[mergeD2 ? 1 : 0].getExtProtocolVersion());
            changed |= mergeD2;

            // this makes a copy of oldDevRecord.exInfo which is later used in mergeDeviceExtendedInfo
            merged.setExInfo(d1.getExInfo().deepCopy());
            changed |= mergeDeviceExtendedInfo(merged, d2);

            return changed;
        }

        public static void copyDeviceInfo(Device from, Device to) {
            to.setUuid(from.getUuid());
            to.setFriendlyName(from.getFriendlyName());
            to.setAccountHint(from.getAccountHint());
            to.setFamilyHint(from.getFamilyHint());
            to.setCdsId(from.getCdsId());
            to.setDeviceType(from.getDeviceType());
            to.setExtProtocolVersion(from.getExtProtocolVersion());
            if (from.getExInfo() != null) {
                to.setExInfo(from.getExInfo().deepCopy());
            } else {
                to.setExInfo(new ExtendedInfo());
            }
        }

        public static boolean mergeRoutes(Device inDevice, Device newDevice, String transportId) {
            boolean newRoute = false;
            // newDevice must carry a route for transportId. A transport the record does not have
            // yet is always reported as a new route.
            if (inDevice.getRoutes() == null || !inDevice.getRoutes().containsKey(transportId)) {
                // add route from new device info
                inDevice.putToRoutes(transportId, newDevice.routes.get(transportId).deepCopy());
                newRoute = true;
            } else {
                // merge the routes
                newRoute = mergeRoute(inDevice.routes.get(transportId), newDevice.routes.get(transportId));
            }

            return newRoute;
        }

        public static Map<String, Description> convert(List<Description> from, int authLevel) {
            Map<String, Description> to = new HashMap<String, Description>();

            for (Description service : from) {

                if (!WhisperLinkUtil.isServiceWithinAccessLevel(service, authLevel)) {
                    continue;
                }

                to.put(service.getSid(), service);
            }

            return to;
        }

        public static void diffServices(Map<String, Description> oldService, Map<String, Description> currentService,
                MergeResult result) {
            Map<String, Description> serviceLost = new HashMap<String, Description>();
            Map<String, Description> serviceFound = new HashMap<String, Description>();

            // Example: old {a,b} and current {b,c} gives servicesFound {c} and servicesLost {a}. A
            // null map counts as empty. An empty result leaves the field null, so hasChanges stays
            // false.
            if (oldService != null) {
                serviceLost.putAll(oldService);
            }

            if (currentService != null) {
                serviceFound.putAll(currentService);
            }

            if (oldService != null) {
                for (String key : oldService.keySet()) {
                    serviceFound.remove(key);
                }
            }
            if (currentService != null) {
                for (String key : currentService.keySet()) {
                    serviceLost.remove(key);
                }
            }

            if (!serviceFound.isEmpty()) {
                result.servicesFound = serviceFound;
            }

            if (!serviceLost.isEmpty()) {
                result.servicesLost = serviceLost;
            }
        }

        /**
         * An empty or null new value never overwrites the stored one. Example: old "TV" and new ""
         * keeps "TV"; old "TV" and new "Den" takes "Den".
         */
        private static boolean shouldMerge(String oldVal, String newVal) {
            // Need to do a != with a field from DeviceRecord and another
            // field from new device because otherwise the object referenced
            // by newVal ends up being merged into DeviceRecord
            return !StringUtil.isEmpty(newVal) && !StringUtil.sameString(oldVal, newVal);
        }

        /**
         * 0 is treated as "not reported", so it never replaces a stored value.
         */
        private static boolean shouldMerge(int oldVal, int newVal) {
            return (newVal != 0 && oldVal != newVal);
        }

        private static boolean mergeDeviceExtendedInfo(Device mergedDev, Device newDev) {
            boolean changed = false;

            // With no stored info, a copy of the new info is taken whole and counts as a change.
            // With neither side present, an empty ExtendedInfo is set and nothing changes.
            if (mergedDev.getExInfo() == null) {
                if (newDev.getExInfo() != null) {
                    mergedDev.setExInfo(newDev.getExInfo().deepCopy());
                    return true;
                } else {
                    mergedDev.setExInfo(new ExtendedInfo());
                }
            }
            if (newDev.getExInfo() == null) {
                return changed;
            }

            boolean mergeNewDevice = false;
            ExtendedInfo mergedExInfo = mergedDev.getExInfo();
            ExtendedInfo newExInfo = newDev.getExInfo();

            mergeNewDevice = shouldMerge(mergedExInfo.getDeviceClassMajor(), newExInfo.getDeviceClassMajor());
            if (mergeNewDevice) {
                mergedExInfo.setDeviceClassMajor(newExInfo.getDeviceClassMajor());
                changed = true;
            }

            mergeNewDevice = shouldMerge(mergedExInfo.getDeviceClassMinor(), newExInfo.getDeviceClassMinor());
            if (mergeNewDevice) {
                mergedExInfo.setDeviceClassMinor(newExInfo.getDeviceClassMinor());
                changed = true;
            }

            mergeNewDevice = shouldMerge(mergedExInfo.getManufacturer(), newExInfo.getManufacturer());
            if (mergeNewDevice) {
                mergedExInfo.setManufacturer(newExInfo.getManufacturer());
                changed = true;
            }

            mergeNewDevice = shouldMerge(mergedExInfo.getModel(), newExInfo.getModel());
            if (mergeNewDevice) {
                mergedExInfo.setModel(newExInfo.getModel());
                changed = true;
            }

            mergeNewDevice = shouldMerge(mergedExInfo.getOSMajor(), newExInfo.getOSMajor());
            if (mergeNewDevice) {
                mergedExInfo.setOSMajor(newExInfo.getOSMajor());
                changed = true;
            }

            mergeNewDevice = shouldMerge(mergedExInfo.getOSMinor(), newExInfo.getOSMinor());
            if (mergeNewDevice) {
                mergedExInfo.setOSMinor(newExInfo.getOSMinor());
                changed = true;
            }

            changed |= mergeDeviceCapabilities(mergedExInfo, newExInfo);

            return changed;
        }

        private static boolean mergeDeviceCapabilities(ExtendedInfo mergedExInfo, ExtendedInfo newExInfo) {
            boolean changed = false;

            Dictionary newDict = newExInfo.getCapabilities();
            Map<String, String> newEntries = null;

            if (newDict != null) {
                newEntries = newDict.getEntries();
            }

            // No new capabilities means nothing to merge; existing entries are kept and nothing
            // changes.
            if (newEntries == null || newEntries.isEmpty()) {
                return changed;
            }

            boolean mergeNewKeyValue = false;

            Dictionary mergedDict = mergedExInfo.getCapabilities();
            Map<String, String> mergedEntries = null;

            if (mergedDict != null) {
                mergedEntries = mergedDict.getEntries();
            }

            // The new Dictionary is assigned without a copy. Otherwise, only keys whose new value
            // is non-empty and different are updated; keys missing from the new data are kept.
            if (mergedEntries == null || mergedEntries.isEmpty()) {
                mergedExInfo.setCapabilities(newDict);
                changed = true;
            } else {
                String newCapVal = null;
                for (String newCap : newEntries.keySet()) {
                    newCapVal = newEntries.get(newCap);
                    mergeNewKeyValue = shouldMerge(mergedEntries.get(newCap), newCapVal);
                    if (mergeNewKeyValue) {
                        mergedDict.putToEntries(newCap, newCapVal);
                        changed = true;
                    }
                }
            }

            return changed;
        }

        private static boolean mergeRoute(Route merged, Route curRoute) {
            boolean changed = false;

            // by default we are merging a route from the route we know about
            // update ipv4 if necessary
            if (curRoute.ipv4 != null && !curRoute.ipv4.equals(merged.ipv4)) {
                merged.ipv4 = curRoute.ipv4;
                changed = true;
            }

            // update ipv6 if necessary
            if (curRoute.ipv6 != null && !curRoute.ipv6.equals(merged.ipv6)) {
                merged.ipv6 = curRoute.ipv6;
                changed = true;
            }

            // see if we should update hardware address
            if (curRoute.hardwareAddr != null && !curRoute.hardwareAddr.equals(merged.hardwareAddr)) {
                merged.hardwareAddr = curRoute.hardwareAddr;
                changed = true;
            }

            // see if we should update port
            if (curRoute.getUnsecurePort() != merged.getUnsecurePort()) {
                merged.setUnsecurePort(curRoute.getUnsecurePort());
                changed = true;
            }

            // see if we should update secure port
            if (curRoute.getSecurePort() != merged.getSecurePort()) {
                merged.setSecurePort(curRoute.getSecurePort());
                changed = true;
            }

            // see if we should update URI
            boolean fireChangedRoute = !StringUtil.isEmpty(merged.getUri());
            // If any address or port changed, the URI is always replaced with curRoute's, even
            // with an empty one. A change in URI alone counts only when merged already had a
            // non-empty URI. Example: merged uri "" and cur uri "x" sets the uri to "x" but
            // returns false; merged uri "y" and cur uri "x" returns true.
            if (changed
                    || (!StringUtil.isEmpty(curRoute.getUri()) && !curRoute.getUri().equals(merged.getUri()))) {
                merged.setUri(curRoute.getUri());
                changed |= fireChangedRoute;
            }

            return changed;
        }

        private static boolean removeAccountPrivateData(Device deviceRecord) {
            ExtendedInfo ex = deviceRecord.getExInfo();
            if (ex == null) return false;

            Dictionary dictionary = ex.getCapabilities();
            if (dictionary == null) return false;

            Map<String, String> map = dictionary.getEntries();
            if (map == null) return false;

            // True only if a non-empty serial was actually removed.
            return !StringUtil.isEmpty(map.remove("tcommDeviceSerial"));
        }
    }

    static class MergeResult {

        private boolean deviceChanged;
        private List<String> routesChanged = null;

        private DeviceServices deviceServices;
        private Map<String, Description> servicesFound = null;
        private Map<String, Description> servicesLost = null;

        boolean isDeviceChanged() {
            return deviceChanged;
        }

        private void addChangedRoute(String transportId) {
            if (routesChanged == null) {
                routesChanged = new ArrayList<String>();
            }
            routesChanged.add(transportId);
        }

        List<String> getRoutesChanged() {
            if (routesChanged == null) {
                return Collections.emptyList();
            }
            return routesChanged;
        }

        DeviceServices getDeviceServices() {
            return deviceServices;
        }

        Map<String, Description> getServicesFound() {
            if (servicesFound == null) {
                return Collections.emptyMap();
            }
            return servicesFound;
        }

        Map<String, Description> getServicesLost() {
            if (servicesLost == null) {
                return Collections.emptyMap();
            }
            return servicesLost;
        }

        boolean hasChanges() {
            // A result counts only if a services map, the device flag or the route list was set;
            // getters return empty collections for the unset ones.
            return servicesFound != null || servicesLost != null || deviceChanged || routesChanged != null;
        }

        @Override
        public String toString() {
            StringBuffer buffer = new StringBuffer("MergeResult");
            buffer.append(" uuid=").append(deviceServices.getDevice().getUuid());
            buffer.append(" deviceChanged=").append(deviceChanged);
            buffer.append(" routesChanged=").append((getRoutesChanged()));
            buffer.append(" svcFound=").append(getServicesFound().keySet());
            buffer.append(" svcLost=").append(getServicesLost().keySet());
            buffer.append(" svcs=[");
            // When every current service was newly found, a marker replaces listing the sids a
            // second time.
            if (getServicesFound().size() == deviceServices.getServices().size()) {
                // Everything is new
                buffer.append("<same_as_found>]");
            } else {
                for (Description s : deviceServices.getServices()) {
                    buffer.append(s.getSid()).append(" ");
                }
                buffer.append("]");
            }
            return buffer.toString();
        }
    }

    /**
     * This class abstracts all operations with the database used to merge DeviceService
     */
    private static class Store {

        /**
         * Keyed by device uuid. Records are replaced whole on merge but changed in place when
         * routes are removed.
         */
        private Map<String, Record> records = new HashMap<String, Record>();
        private final Object readLock = new Object();
        private final Object updateLock = new Object();

        /**
         * Merge a device and its services into the database; this can create or update a record
         * @param explorer that found this device
         * @param device the device found
         * @param services services of the device
         * @return merge result, or null if nothing changed
         */
        public MergeResult merge(Explorer explorer, Device device, List<Description> services) {
            MergeResult result = new MergeResult();

            // Only services within the access level hinted for this device are kept, so a service
            // outside that level is neither stored nor reported.
            Map<String, Description> currentServices = Util.convert(services, WhisperLinkUtil.getHintedAuthLevel(device));

            // this is our new copy of the device
            // we will later populate it with new data
            Device newDeviceRecord = new Device();

            // The store is only changed while holding updateLock. readLock is taken inside it only
            // around writes to the map, which getDevice relies on. The order is always updateLock
            // then readLock. Java monitors are reentrant, so merge(list) can hold updateLock while
            // calling this method.
            synchronized (updateLock) {
                // find the device record for given uuid
                Record oldRecord = records.get(device.getUuid());
                if (oldRecord == null) {
                    // There is no old record, populate with data from device
                    Util.diffServices(null, currentServices, result);
                    result.deviceChanged = true;

                    Util.copyDeviceInfo(device, newDeviceRecord);

                    // add transport id to route
                    result.addChangedRoute(explorer.getTransportIdentifier());

                    // The device must carry a route for this explorer's transport; a missing route
                    // throws here.
                    newDeviceRecord
                        .putToRoutes(explorer.getTransportIdentifier(), device.getRoutes().get(explorer.getTransportIdentifier()).deepCopy());
                } else {
                    // If there is a previous device, then check what changed
                    Util.diffServices(oldRecord.getServices(), currentServices, result);

                    // first check if anything here has changed for this device
                    result.deviceChanged = Util
                        .mergeDeviceInfo(oldRecord.getDevice(), device, newDeviceRecord);

                    // initialize the device's routes with what we already have
                    // from device db we know
                    for (Map.Entry<String, Route> route : oldRecord.getDevice().getRoutes().entrySet()) {
                        // The Route objects are put here as they are, not copied. mergeRoutes
                        // below therefore updates the same instances the old record holds.
                        newDeviceRecord.putToRoutes(route.getKey(), route.getValue());
                    }

                    if (Util.mergeRoutes(newDeviceRecord, device, explorer.getTransportIdentifier())) {
                        result.addChangedRoute(explorer.getTransportIdentifier());
                    }
                }

                if (result.hasChanges()) {
                    // If anything changed, create and store a new record
                    Record newRecord = new Record(newDeviceRecord, currentServices);
                    result.deviceServices = createDeviceServices(newRecord);

                    synchronized (readLock) {
                        records.put(newDeviceRecord.getUuid(), newRecord);
                    }

                    Log.info(TAG, "merge() " + explorer.getExplorerIdentifier() + " " + result.toString());
                } else {
                    Log.info(TAG, "merge() " + explorer.getExplorerIdentifier() + " "
                            + "noChanges uuid=" + device.getUuid());
                    // Returns null when nothing changed. The list overloads drop nulls, so callers
                    // only ever see results that carry changes.
                    result = null;
                }
            }

            return result;
        }

        public List<MergeResult> merge(Explorer explorer, List<DeviceServices> deviceServicesList) {
            List<MergeResult> resultList = new ArrayList<MergeResult>();
            synchronized (updateLock) {
                for (DeviceServices deviceServices : deviceServicesList) {
                    MergeResult result = merge(explorer, deviceServices.getDevice(), deviceServices.getServices());
                    if (result != null) {
                        resultList.add(result);
                    }
                }
            }
            return resultList;
        }

        /**
         * Remove the routes of the given transports from all records
         * @param removeTransportIds transport identifiers to remove
         * @return Results of Merge ( whether anything changed )
         */
        public List<MergeResult> removeRoutes(List<String> removeTransportIds) {

            List<MergeResult> mergeResultsList = new ArrayList<MergeResult>();

            synchronized (updateLock) {
                synchronized (readLock) {
                    // Updating all records
                    for (Record oldRecord : records.values()) {

                        MergeResult result = new MergeResult();

                        // Iterating on the transports that have to be removed
                        for (String transportId : removeTransportIds) {
                            // Removes from the stored record's own route map, so the record is
                            // changed in place. A device that loses all its routes stays in the
                            // store.
                            Route remove = oldRecord.getDevice().getRoutes().remove(transportId);
                            if (remove != null) {
                                result.addChangedRoute(transportId);
                            }
                        }
                        if (result.routesChanged != null) {
                            result.deviceServices = createDeviceServices(oldRecord);
                            mergeResultsList.add(result);
                        }
                    }
                }
            }

            return mergeResultsList;
        }

        /**
         * Remove the explorer's route from the record of the given uuid
         * @param uuid for the device
         * @param explorer used to find which transport to remove
         * @param matchRoute the route is removed only if it equals this one
         * @return MergeResult, or null if nothing changed
         */
        public MergeResult removeRoute(String uuid, Explorer explorer, Route matchRoute) {
            Record oldRecord = null;
            MergeResult result = new MergeResult();
            synchronized (updateLock) {
                synchronized (readLock) {
                    oldRecord = records.get(uuid);
                    if (oldRecord != null) {
                        Route removeRoute = oldRecord.getDevice().getRoutes()
                            .remove(explorer.getTransportIdentifier());
                        if (removeRoute != null) {
                            // The stored route is dropped only if it equals the route the explorer
                            // says it lost. An older loss report then cannot remove a route that
                            // has since been updated. On a mismatch the route is put back and null
                            // is returned.
                            if (removeRoute.equals(matchRoute)) {
                                // only if the removed route matches given values
                                // report a change
                                result.addChangedRoute(explorer.getTransportIdentifier());
                            } else {
                                // else, put back the removed value back
                                oldRecord.getDevice().getRoutes()
                                    .put(explorer.getTransportIdentifier(), removeRoute);
                            }
                        }
                    }
                }
            }
            if (result.routesChanged != null) {
                result.deviceServices = createDeviceServices(oldRecord);
                Log.info(TAG, "removeRoute() " + explorer.getExplorerIdentifier() + " " + result.toString());
            } else {
                Log.info(TAG, "removeRoute() " + explorer.getExplorerIdentifier() + " "
                        + "noChanges uuid=" + uuid);
                result = null;
            }

            return result;
        }

        public List<MergeResult> removeRoutes(Explorer explorer, List<DeviceServices> deviceServicesList) {
            List<MergeResult> resultList = new ArrayList<MergeResult>();
            synchronized (updateLock) {
                for (DeviceServices deviceServices : deviceServicesList) {
                    MergeResult result = removeRoute(deviceServices.getDevice().getUuid(), explorer, deviceServices
                        .getDevice().getRoutes().get(explorer.getTransportIdentifier()));
                    if (result != null) {
                        resultList.add(result);
                    }
                }
            }
            return resultList;
        }

        /**
         * Remove the device associated with the uuid from the db
         * @param uuid device uuid
         * @return merge result
         */
        public MergeResult removeUuid(String uuid) {

            MergeResult mergeResults = null;
            synchronized (updateLock) {
                Record removeRecord;
                synchronized (readLock) {
                    removeRecord = records.remove(uuid);
                }
                if (removeRecord != null) {
                    mergeResults = new MergeResult();
                    mergeResults.deviceServices = new DeviceServices();
                    // Make copy of data to be cached by clients
                    mergeResults.deviceServices.setDevice(removeRecord.getDevice().deepCopy());
                    mergeResults.servicesLost = removeRecord.getServices();
                }
            }
            if (mergeResults != null) {
                mergeResults.deviceChanged = true;
                // Keeping services as empty ( otherwise there is no way to remove the device )
                mergeResults.deviceServices.setServices(new ArrayList<Description>());
                Log.info(TAG, "removeUuid() " + mergeResults.toString());
            }
            return mergeResults;
        }

        /**
         * Clear the database
         * @return list of merge records representing cleared items
         */
        public List<MergeResult> clear() {
            List<MergeResult> resultList = new ArrayList<MergeResult>();
            // Clear out all records
            Map<String, Record> oldRecords;
            synchronized (updateLock) {
                Log.info(TAG, "Clearing the discovery database.");
                synchronized (readLock) {
                    oldRecords = records;
                    // The map is swapped rather than cleared, so the results below are built from
                    // the old records outside both locks.
                    records = new HashMap<String, Record>();
                }
            }
            for (Record rec : oldRecords.values()) {
                MergeResult result = new MergeResult();
                for (String trName : rec.getDevice().getRoutes().keySet()) {
                    result.addChangedRoute(trName);
                }
                rec.getDevice().getRoutes().clear();
                result.deviceServices = new DeviceServices(rec.getDevice(), Collections
                    .<Description> emptyList());
                result.deviceChanged = true; // Although good chance that it didn't
                result.servicesLost = rec.getServices();
                resultList.add(result);
            }
            return resultList;
        }

        /**
         * Get the devices offering the given service.
         * @param sid service id
         * @return DeviceServices with the matching sid, empty if none.
         */
        public List<DeviceServices> getDeviceServices(String sid) {
            List<DeviceServices> deviceServices = new ArrayList<DeviceServices>();
            synchronized (updateLock) {
                // iterate all the records looking for the matching sid.

                for (Record desc : records.values()) {
                    if (desc.getServices().containsKey(sid)) {
                        List<Description> descriptions = new ArrayList<Description>(1);
                        descriptions.add(desc.getServices().get(sid));
                        // make a deep copy to return
                        deviceServices.add(new DeviceServices(desc.getDevice().deepCopy(),
                            descriptions));
                    }
                }
            }
            return deviceServices;
        }

        /**
         * Get device info for a device uuid
         * @param uuid devices uuid
         * @return device info
         */
        public Device getDevice(String uuid) {
            synchronized (readLock) {
                Record rec = records.get(uuid);
                // Returns a copy, or null for an unknown uuid.
                return rec != null ? rec.getDevice().deepCopy() : null;
            }
        }

        /**
         * Purge all data shared by the account
         * @return MergeResult list
         */
        public List<MergeResult> purgeAccount() {
            List<MergeResult> results;
            final String cloudTransportId = "cloud";
            synchronized (updateLock) {
                synchronized (readLock) {
                    // Process each device
                    results = new ArrayList<MergeResult>(records.size());
                    for (Record rec : records.values()) {
                        MergeResult result = new MergeResult();
                        // Set for every record, so each device is re-announced after an account
                        // change, even one without a cloud route.
                        result.deviceChanged = true; // Might not be necessary, but let's be safer
                        if (rec.getDevice().getRoutes().remove(cloudTransportId) != null) {
                            result.addChangedRoute(cloudTransportId);
                        }
                        // The return value is ignored, because deviceChanged is already true.
                        Util.removeAccountPrivateData(rec.getDevice());

                        // make full copy before returning to caller
                        result.deviceServices = createDeviceServices(rec);
                        results.add(result);
                    }
                }
            }
            return results;
        }

        private DeviceServices createDeviceServices(Record rec) {
            DeviceServices deviceServices = new DeviceServices();
            // make full copy before returning to caller
            deviceServices.setDevice(rec.getDevice().deepCopy());
            for (Description desc : rec.getServices().values()) {
                deviceServices.addToServices(desc);
            }
            return deviceServices;
        }

        private void logDB(String msg) {
            synchronized (updateLock) {
                Log.debug(TAG, "logDB ===== " + msg + " Start =====");
                for (Record record : records.values()) {
                    StringBuffer str = new StringBuffer("logDB ");
                    str.append(record.getDevice().toString()).append(", ");
                    for (String key : record.getServices().keySet()) {
                        str.append(key).append(", ");
                    }

                    Log.debug(TAG, str.toString());
                }
                Log.debug(TAG, "logDB ===== " + msg + " End =====");
            }
        }

        private static class Record {

            private Device device;
            private Map<String, Description> services;

            public Record(Device newInfo, Map<String, Description> curServices) {
                this.device = newInfo;
                this.services = curServices;
            }

            public Device getDevice() {
                return device;
            }

            public Map<String, Description> getServices() {
                return services;
            }
        }
    }
}
