/*
 * Runs the platform's explorers and turns what they report into updates of the registrar's
 * discovery store, the registrar's listeners and DiscoveryManager2. Each found or lost report
 * first changes the store. The registrar is told only when the store reports a change.
 * DiscoveryManager2 is then given the device with its full stored service list, provided the
 * explorer's transport is one of the device's routes. start creates the reachability-check
 * machinery once and stop tears it down, and both are synchronized on this object. The explorer
 * list is fetched from the platform core manager on every call rather than kept.
 */
package com.amazon.whisperlink.internal;

import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.internal.verifier.DeviceFoundTaskDispatcher;
import com.amazon.whisperlink.internal.verifier.DeviceFoundVerifier;
import com.amazon.whisperlink.internal.verifier.DeviceLostVerifier;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceManager;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.TaskExecutor;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import org.apache.thrift.TException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The discovery engine of the core. It runs the platform's explorers, takes what they find into
 * the discovery store (which the registrar answers from) and into {@link DiscoveryManager2}
 * (which feeds the endpoint discovery filters), tells the registrar's listeners, and checks that
 * devices handed to clients can still be reached.
 */
public class DiscoveryManager {
    private static final String TAG = "DiscoveryManager";
    /**
     * The thread count given to the verifier executor in start.
     */
    private static final int VERIFIER_THREADS = 5;

    private final RegistrarService registrar;
    private final DiscoveryManager2 discoveryManager2;
    private final DeviceFoundVerifier deviceFoundVerifier = new DeviceFoundVerifier();
    private final DeviceLostVerifier deviceLostVerifier;
    private TaskExecutor verifierExecutor;
    /**
     * verifierExecutor and dispatcher are non-null only between start and stop. A non-null
     * dispatcher is what marks the checks as running.
     */
    private DeviceFoundTaskDispatcher dispatcher;

    public DiscoveryManager(RegistrarService registrar, EndpointDiscoveryService endpointDiscoveryService) {
        this.registrar = registrar;
        this.discoveryManager2 = new DiscoveryManager2(endpointDiscoveryService);
        // The lost-device verifier works on the same discovery store the registrar answers from.
        this.deviceLostVerifier = new DeviceLostVerifier(this, registrar.getDiscoveryStore());
    }

    public DiscoveryManager2 getDiscoveryManager2() {
        return discoveryManager2;
    }

    /**
     * With no platform manager or no explorer list, every caller sees an empty collection and does
     * nothing instead of failing.
     */
    private Collection<Explorer> getExplorers() {
        PlatformCoreManager manager = PlatformCoreManager.getPlatformManager();
        Collection<Explorer> explorers = manager == null ? null : manager.getExplorers();
        return explorers == null ? Collections.<Explorer>emptyList() : explorers;
    }

    /**
     * Only enabled explorers are started, re-announce, or are picked by a null id list. stop,
     * network events and lookups by id or transport reach all explorers.
     */
    private List<Explorer> getEnabledExplorers() {
        List<Explorer> enabled = new ArrayList<Explorer>();
        for (Explorer explorer : getExplorers()) {
            if (explorer.isEnabled()) {
                enabled.add(explorer);
            }
        }
        return enabled;
    }

    /**
     * Starts the explorers (they get the pending service updates, which are then done) and the
     * reachability checks.
     */
    public synchronized void start() {
        Log.info(TAG, "Starting discovery");
        discoveryManager2.start();
        CachedServiceUpdates updates = registrar.getCachedServiceUpdates();
        for (Explorer explorer : getEnabledExplorers()) {
            explorer.start(registrar, registrar, updates);
        }
        // Clearing happens only after every enabled explorer has started with the pending updates.
        // Changes made after this point schedule a new announcement.
        updates.clear();
        // A repeated start restarts the explorers but does not create a second executor or
        // dispatcher.
        if (dispatcher == null) {
            deviceFoundVerifier.start();
            verifierExecutor = new TaskExecutor("DeviceFoundVerifier");
            verifierExecutor.initialize(VERIFIER_THREADS, null, false);
            dispatcher = new DeviceFoundTaskDispatcher(deviceFoundVerifier, deviceLostVerifier, verifierExecutor, this);
            dispatcher.start();
        }
    }

    public synchronized void stop(boolean keepDiscoverable) {
        Log.info(TAG, "Stopping discovery, keepDiscoverable=" + keepDiscoverable);
        for (Explorer explorer : getExplorers()) {
            explorer.stop(keepDiscoverable);
        }
        discoveryManager2.stop();
        if (dispatcher != null) {
            deviceFoundVerifier.stop();
            // The dispatcher reference is dropped so that the next start builds a new dispatcher
            // and executor.
            dispatcher.interrupt();
            dispatcher = null;
            verifierExecutor.shutDown(1000, 2000);
        }
        // The lost-device verifier is cleared on every stop, even when checks were never started.
        deviceLostVerifier.clear();
    }

    public void onNetworkEvent(NetworkStateSnapshot snapshot) {
        for (Explorer explorer : getExplorers()) {
            explorer.onNetworkEvent(snapshot);
        }
        discoveryManager2.onNetworkEvent(snapshot);
    }

    /**
     * @param explorerIds the explorers to search with, null for all
     * @param accountOnly whether to look for devices of the same account only
     * @throws IllegalStateException when an explorer is unknown
     */
    public void startSearch(Description filter, List<String> explorerIds, boolean accountOnly) {
        // selectExplorers resolves every id before returning. An unknown id therefore throws
        // before any explorer has started searching.
        for (Explorer explorer : selectExplorers(explorerIds)) {
            explorer.search(accountOnly);
        }
    }

    public void stopSearch(List<String> explorerIds) {
        for (Explorer explorer : selectExplorers(explorerIds)) {
            explorer.stopSearch();
        }
    }

    public List<String> getAvailableExplorers() {
        List<String> ids = new ArrayList<String>();
        for (Explorer explorer : getEnabledExplorers()) {
            ids.add(explorer.getExplorerIdentifier());
        }
        return ids;
    }

    /**
     * Makes the device discoverable on the explorers, for the allotted time when it is positive.
     */
    public void startDiscoverable(int allottedTimeMs, final List<String> explorerIds) {
        for (Explorer explorer : selectExplorers(explorerIds)) {
            explorer.makeDiscoverable();
        }
        // A time of zero or less leaves the device discoverable until stopDiscoverable is called.
        // With 30000, the same explorer ids are told to stop after 30 seconds on the WP thread. A
        // null id list is resolved again at that later time.
        if (allottedTimeMs > 0) {
            ThreadUtils.postDelayedToWPThread(TAG + "_discoverableEnd", new Runnable() {
                @Override
                public void run() {
                    stopDiscoverable(explorerIds);
                }
            }, allottedTimeMs);
        }
    }

    public void stopDiscoverable(List<String> explorerIds) {
        for (Explorer explorer : selectExplorers(explorerIds)) {
            explorer.stopDiscoverable();
        }
    }

    private List<Explorer> selectExplorers(List<String> explorerIds) {
        if (explorerIds == null) {
            // Explicit ids go through getExplorerById, which searches all explorers, so a disabled
            // explorer can be selected by id.
            return getEnabledExplorers();
        }
        List<Explorer> selected = new ArrayList<Explorer>();
        for (String id : explorerIds) {
            Explorer explorer = getExplorerById(id);
            if (explorer == null) {
                throw new IllegalStateException("No explorer with id " + id);
            }
            selected.add(explorer);
        }
        return selected;
    }

    public Explorer getExplorerById(String explorerId) {
        for (Explorer explorer : getExplorers()) {
            // The first explorer with a matching id wins. A null id matches none, and
            // selectExplorers then throws.
            if (explorer.getExplorerIdentifier().equals(explorerId)) {
                return explorer;
            }
        }
        return null;
    }

    public Iterable<Explorer> getExplorersByTransport(String transportId) {
        List<Explorer> explorers = new ArrayList<Explorer>();
        for (Explorer explorer : getExplorers()) {
            if (explorer.getTransportIdentifier().equals(transportId)) {
                explorers.add(explorer);
            }
        }
        return explorers;
    }

    /** Forgets every other device, so that discovery finds them afresh. */
    public void clearExternalDevices() {
        registrar.getDiscoveryStore().clearExternalDevices();
        for (Explorer explorer : getExplorers()) {
            explorer.clearDiscoveredCache();
        }
    }

    public void reAnnounceDiscoveryRecords(boolean force) {
        CachedServiceUpdates updates = registrar.getCachedServiceUpdates();
        for (Explorer explorer : getEnabledExplorers()) {
            explorer.reAnnounceDiscoveryRecords(updates, force);
        }
        // Pending updates are marked done only after every enabled explorer has re-announced.
        // DiscoveryManager2 re-announces after that.
        updates.clear();
        discoveryManager2.reAnnounceDiscoveryRecords();
    }

    /**
     * @throws TException when no enabled device has the uuid
     */
    public Device getDevice(String uuid) throws TException {
        Device device = registrar.getDiscoveryStore().getDevice(uuid, true);
        if (device == null) {
            throw new TException("No device found with uuid=" + uuid);
        }
        return device;
    }

    /** Queues a reachability check of each remote device on each of its routes. */
    public void verifyConnectivity(List<Device> devices) {
        for (Device device : devices) {
            // Null, local and route-less devices are skipped. A device with routes "inet" and
            // "cloud" queues two checks, one for each channel.
            if (device == null || WhisperLinkUtil.isLocalDevice(device) || device.getRoutes() == null) {
                continue;
            }
            for (String channel : device.getRoutes().keySet()) {
                deviceFoundVerifier.addTask(device.getUuid(), channel);
            }
        }
    }

    /**
     * A device connected to this one and told its route and services hash in the headers: it
     * is recorded as found by the incoming connection explorer of that channel.
     */
    public void deviceFoundFromConnection(final Device remoteDevice, final String servicesHash) {
        // The device must be remote and must have at least one route.
        if (remoteDevice == null || remoteDevice.getRoutes() == null || remoteDevice.getRoutes().isEmpty()
                || WhisperLinkUtil.isLocalDevice(remoteDevice)) {
            return;
        }
        // Only the first key of the routes map is used, so the map's iteration order decides the
        // channel.
        String channel = remoteDevice.getRoutes().keySet().iterator().next();
        IncomingConnectionExplorer template = IncomingConnectionExplorer.create(channel);
        // The created explorer serves only to produce an identifier, and the report goes to the
        // registered explorer with that id. Reports on other channels, or with no such explorer
        // registered, are dropped.
        final Explorer explorer = template == null ? null : getExplorerById(template.getExplorerIdentifier());
        if (explorer == null) {
            return;
        }
        // reportDevice may call the remote device manager, so it runs on a worker thread and not
        // on the caller's.
        ThreadUtils.runInWorker(TAG + "_fromConnection", new Runnable() {
            @Override
            public void run() {
                reportDevice(explorer, remoteDevice, servicesHash);
            }
        });
    }

    /**
     * Records a device an explorer found together with its services: those stored for its
     * services hash, or else those its device manager lists (which are then stored under their
     * hash). Services it no longer lists are reported lost.
     */
    public void reportDevice(Explorer explorer, Device device, String servicesHash) {
        DiscoveryStore store = registrar.getDiscoveryStore();
        List<Description> services = store.getServicesByHash(servicesHash);
        // An empty list, whether from an unknown hash or a hash with no services, triggers a fetch
        // from the device itself over the explorer's transport.
        if (services.isEmpty()) {
            Connection<DeviceManager.Iface, DeviceManager.Client> connection =
                    WhisperLinkUtil.getDeviceManagerServiceConnection(device);
            try {
                DeviceServices deviceServices = connection.connect(explorer.getTransportIdentifier()).getDeviceServices();
                // A null list from the device is treated as no services, so every stored service
                // of the device is then reported lost.
                services = deviceServices.getServices() == null ? new ArrayList<Description>() : deviceServices.getServices();
                Device told = deviceServices.getDevice();
                // The caller's device object takes the name and type the device reports. Its
                // extended info is replaced only when the device sends one.
                if (told != null) {
                    device.setFriendlyName(told.getFriendlyName());
                    device.setDeviceType(told.getDeviceType());
                    if (told.getExInfo() != null) {
                        device.setExInfo(told.getExInfo());
                    }
                }
                DiscoveryStore.addToHashServiceMap(device.getUuid(), new ArrayList<Description>(services));
            } catch (TException e) {
                Log.warning(TAG, "Cannot get the services of " + WhisperLinkUtil.getFormattedDeviceUuid(device) + ": "
                        + e.getMessage());
                // On a failed fetch nothing is reported: the device is not marked found and no
                // service is marked lost.
                return;
            } finally {
                // The connection is closed on success and on failure alike.
                connection.close();
            }
        }
        // lost services go first, so that no merge below brings a stopped service back
        Set<String> listed = new HashSet<String>();
        for (Description service : services) {
            listed.add(service.getSid());
        }
        // If the store holds s1 and s2 and the device lists s2 and s3, s1 is reported lost, then
        // s2 and s3 are found, then the device itself.
        for (Description old : store.getServices(device.getUuid())) {
            if (!listed.contains(old.getSid())) {
                serviceLost(explorer, old, device);
            }
        }
        for (Description service : services) {
            serviceFound(explorer, service, device);
        }
        // The device is reported last, so its DiscoveryManager2 merge sees the full stored service
        // list.
        deviceFound(explorer, device);
    }

    public void deviceFound(Explorer explorer, Device device) {
        // The local device is never stored or merged through this path.
        if (WhisperLinkUtil.isLocalDevice(device)) {
            return;
        }
        // Listeners hear only a new or changed device. The DiscoveryManager2 merge runs in every
        // case.
        if (registrar.getDiscoveryStore().addOrUpdateDevice(explorer, device)) {
            registrar.deviceFound(explorer, device);
        }
        mergeIntoDiscoveryManager2(explorer, device);
    }

    public void deviceLost(Explorer explorer, Device device) {
        DiscoveryStore store = registrar.getDiscoveryStore();
        // The services are read before removal so that each one can be reported lost to the
        // registrar afterwards.
        List<Description> services = store.getServices(device.getUuid());
        if (store.removeDevice(explorer, device)) {
            registrar.deviceLost(explorer, device);
            for (Description service : services) {
                registrar.serviceLost(explorer, service, device);
            }
        }
        // DiscoveryManager2 hears of the loss whenever the device has a route on this explorer's
        // transport, whatever the store returned.
        if (hasRoute(explorer, device)) {
            discoveryManager2.devicesLost(explorer, new DeviceServices(device, services));
        }
    }

    public void serviceFound(Explorer explorer, Description service, Device device) {
        // The registrar is told only when the store reports the service as new or changed.
        if (registrar.getDiscoveryStore().addOrUpdateService(service, device)) {
            registrar.serviceFound(explorer, service, device);
        }
        mergeIntoDiscoveryManager2(explorer, device);
    }

    public void serviceLost(Explorer explorer, Description service, Device device) {
        // The registrar is told only when the store actually held the service.
        if (registrar.getDiscoveryStore().removeService(device.getUuid(), service.getSid())) {
            registrar.serviceLost(explorer, service, device);
        }
        mergeIntoDiscoveryManager2(explorer, device);
    }

    /**
     * Gives DiscoveryManager2 the device with all its services. A device without services has
     * no endpoint to offer, so it is not merged.
     */
    private void mergeIntoDiscoveryManager2(Explorer explorer, Device device) {
        List<Description> services = registrar.getDiscoveryStore().getServices(device.getUuid());
        // When no services are left, nothing is merged, so a service loss that empties the list is
        // not passed on here.
        if (hasRoute(explorer, device) && !services.isEmpty()) {
            discoveryManager2.devicesFound(explorer, new DeviceServices(device, services));
        }
    }

    private static boolean hasRoute(Explorer explorer, Device device) {
        // The device's routes are keyed by channel, and that key is compared with the explorer's
        // transport id.
        return device.getRoutes() != null && device.getRoutes().containsKey(explorer.getTransportIdentifier());
    }
}
