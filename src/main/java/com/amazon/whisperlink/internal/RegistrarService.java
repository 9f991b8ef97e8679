package com.amazon.whisperlink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.core.platform.DefaultSystemService;
import com.amazon.whisperlink.core.platform.PlatformCoreManager;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.platform.feature.AmazonAccessLevel;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.ConnectionInfo;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.DescriptionFilter;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.DeviceServices;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.RegistrarCb;
import com.amazon.whisperlink.service.Security;
import com.amazon.whisperlink.service.ServiceDiscoveryCb;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.transport.PeerAppIdProvider;
import com.amazon.whisperlink.transport.SecureTransportFeature;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TTransportManager;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.transport.TWpObjectCacheTransport;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NetworkStateSnapshot;
import com.amazon.whisperlink.util.SimpleFilter;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.TServiceClientFactory;

public class RegistrarService extends DefaultSystemService implements Registrar.Iface, DescriptionProvider {
    private static final String TAG = "RegistrarService";
    private static final String AIV_SERVICE_NAME = "amzn.aiv";
    private static Description WHISPERLINK_REGISTRAR_SERVICE_DESCRIPTION;
    private static Description DEVICE_CB_SERVICE_DESCRIPTION;
    private static final Set<String> DAC_SUPPORTED_TRANSPORTS = new HashSet<String>();
    private static RegistrarCb.Client.Factory whisperLinkListenerFactory = new RegistrarCb.Client.Factory();
    private static volatile long sGlobalCallbackId = 0;
    private boolean started;

    private DiscoveryStore discoveryStore;
    Map<String, ConnectionRoute> registeredServices;

    // Tracks service ids currently being launched so that a particular service id
    // is not launched more than once at the same time.
    private Set<String> launchingServices;
    Map<String, Description> systemServices;
    Map<String, LazyStartableServiceDescription> startableServices;
    Map<String, Description> dynamicServices;
    private DiscoveryManager discoveryManager;
    private EndpointDiscoveryService endpointDiscoveryService;

    private Map<String, LazyStartable> startableDialServices;

    private Device lastKnownLocalDevice = null;
    private CachedServiceUpdates announcementCache = new CachedServiceUpdates();
    private int sequenceNumber;

    private CallbackConnectionCache callbackConnectionCache;

    public RegistrarService() {
        discoveryStore = new DiscoveryStore();
        startableServices = new ConcurrentHashMap<String, LazyStartableServiceDescription>();
        startableDialServices = new ConcurrentHashMap<String, LazyStartable>();
        systemServices = new ConcurrentHashMap<String, Description>();
        dynamicServices = new ConcurrentHashMap<String, Description>();

        registeredServices = new ConcurrentHashMap<String, ConnectionRoute>();
        launchingServices = new HashSet<String>();
        callbackConnectionCache = new CallbackConnectionCache(getCallbackInterfaces());
        endpointDiscoveryService = new EndpointDiscoveryService(this, callbackConnectionCache);
        discoveryManager = new DiscoveryManager(this, endpointDiscoveryService);

        started = false;

        sequenceNumber = 0;
        lastKnownLocalDevice = null;
    }

    public DiscoveryManager getDiscoveryManager() {
        return discoveryManager;
    }

    public EndpointDiscoveryService getEndpointDiscovery() {
        return endpointDiscoveryService;
    }

    @Override
    protected Class<?>[] getCallbackInterfaces() {
        return new Class[] { RegistrarCb.class, ServiceDiscoveryCb.class };
    }

    /**
     * Initialize any private member structures here.
     */
    @Override
    public synchronized void initialize() {
        // unused for RegistrarService since registrar hooked up to discovery
        // manager at construction.
    }

    @Override
    public synchronized void onServerStart() {
        started = true;
        discoveryManager.start();
    }

    @Override
    public synchronized void onServerStop() {
        Log.info(TAG, "Stopping Register Service");
        started = false;
        registeredServices.clear();
        announcementCache.clear();

        callbackConnectionCache.clear();
    }

    @Override
    public TProcessor createProcessor() {
        return new Registrar.Processor<Registrar.Iface>(this);
    }

    @Override
    public Object getProcessorImpl() {
        return this;
    }

    @Override
    public Description getSystemServiceDescription() {
        return WHISPERLINK_REGISTRAR_SERVICE_DESCRIPTION;
    }

    /**
     * Returns an internal transport to a registered service, wrapped in a WhisperLink transport unless it is an object cache transport.
     * 
     * @param serviceIdentifier
     *            the peer service's identifier
     * @param protocol
     *            unused
     * @return the transport to the target service, or null if the service is not registered
     * @throws TTransportException
     *             when the internal channel cannot provide a transport
     */
    public TTransport getInternalRoute(String serviceIdentifier, int protocol) throws TTransportException {
        ConnectionRoute route = registeredServices.get(serviceIdentifier);
        if (route == null) {
            Log.error(TAG, "Service Id is not registered :" + serviceIdentifier);
            return null;
        }

        TInternalCommunicationChannelFactory factory = null;
        // The default channel is tried first only when the route listed it at registration, as
        // found by searchForDefault. If the lookup returns null, the loop below is used instead.
        if (route.usesDefaultInternalChannel) {
            String defaultChannelId = PlatformManager.getPlatformManager().getDefaultInternalChannel();
            TInternalCommunicationChannelFactory defaultFactory = TTransportManager.getTransportManager().getInternalChannel(defaultChannelId);
            if (defaultFactory != null) {
                factory = defaultFactory;
            }
        }

        if (factory == null) {
            // There is no break in this loop, so the factory that is kept comes from the last
            // listed transport, and it may be null if that lookup fails. An empty list leaves the
            // factory null, and the method then returns null.
            for (String transport : route.transports) {
                factory = TTransportManager.getTransportManager().getInternalChannel(transport);
            }
        }

        Log.debug(TAG, "Obtained internal channel :" + (factory != null ? factory.getCommunicationChannelId() : null));

        TTransport internalTransport = null;
        boolean serviceRequiresInternalEncryption = WhisperLinkUtil.serviceRequiresInternalEncryption(route.description.getSecurity());
        if (factory != null) {
            // Whether to use a secure internal transport depends on the service's security bits,
            // and this is decided separately from the wrapping below. The value 0 is passed
            // through to the factory as it is.
            if (serviceRequiresInternalEncryption)
                internalTransport = factory.getSecureTransport(serviceIdentifier, 0);
            else
                internalTransport = factory.getTransport(serviceIdentifier, 0);
        }
        // object cache transports are returned without wrapping
        if (internalTransport == null || internalTransport instanceof TWpObjectCacheTransport) {
            return internalTransport;
        }

        Log.debug(TAG, "Wrapping internal transport for: " + route.description);
        boolean connectionRequiresEncryption = WhisperLinkUtil.connectionRequiresEncryption(route.description.getSecurity());
        boolean encryptionSupported = PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class);
        // A secure WhisperLink wrapper is used only when the connection needs encryption and the
        // platform has SecureTransportFeature. In every other case, including encryption required
        // but unsupported, a plain TWhisperLinkTransport is returned.
        if (connectionRequiresEncryption && encryptionSupported) {
            return PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class)
                    .getSecureWhisperLinkTransport(internalTransport, null, null, null, null, null, null, null, 0, null, null, null);
        } else {
            return new TWhisperLinkTransport(internalTransport, null, null, true, null, null, null, null, true);
        }
    }

    private boolean searchForDefault(List<String> transports) {
        String defaultInternalChannelId = PlatformManager.getPlatformManager().getDefaultInternalChannel();
        for (String transportId : transports) {
            if (transportId.equals(defaultInternalChannelId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the ConnectionInfo object for the local device that includes the source services hash, the source device (this device) and the target
     * device.
     * 
     * @param targetDeviceId
     *            refers to the target device's id
     * @return ConnectionInfo
     */
    @Override
    public ConnectionInfo getConnectionInfo(String targetDeviceId) throws TException {
        return getConnectionInfoInternal(targetDeviceId, TTransportManager.ApiLevel.API_LEVEL1);
    }

    /**
     * Returns the ConnectionInfo object for the local device that includes the source services hash, the source device (this device) and the target
     * device for DM2.
     * 
     * @param targetDeviceId
     *            refers to the target device's id
     * @return ConnectionInfo
     */
    @Override
    public ConnectionInfo getConnectionInfo2(String targetDeviceId) throws TException {
        return getConnectionInfoInternal(targetDeviceId, TTransportManager.ApiLevel.API_LEVEL2);
    }

    private ConnectionInfo getConnectionInfoInternal(String targetDeviceId, TTransportManager.ApiLevel apiLevel) throws TException {
        ConnectionInfo info = new ConnectionInfo();
        Device localDevice = WhisperLinkUtil.getLocalDevice(true);

        // The version goes up each time the local device differs from lastKnownLocalDevice.
        // Nothing in this class ever assigns that field after the constructor sets it to null, so
        // the counter stays at 0 here.
        if (lastKnownLocalDevice != null && !lastKnownLocalDevice.equals(localDevice)) {
            sequenceNumber++;
        }

        info.setConnectionInfoVersion(sequenceNumber);

        info.setSource(localDevice);

        Device targetDevice = null;
        switch (apiLevel) {
        case API_LEVEL1:
            targetDevice = getDevice(targetDeviceId);
            break;

        case API_LEVEL2:
            targetDevice = getDiscoveryManager().getDiscoveryManager2().getDevice(targetDeviceId);
            // The API_LEVEL2 path throws when the device is unknown. The API_LEVEL1 path uses
            // getDevice, which throws on the same condition.
            if (targetDevice == null) {
                throw new TException("No device in DM2 with uuid=" + targetDeviceId);
            }
            break;
        }

        info.setDestination(targetDevice);

        info.setSourceServicesHash(discoveryStore.getLocalSnapshotHash());

        return info;
    }

    /**
     * Return package identifier which provides the whisperplay service `sid`
     * 
     * @param sid
     *            the service identifier
     * @return the application identifier which provides the whisperplay service {@code sid}.
     * @throws TException
     *             if no application is known for the service
     */
    @Override
    public String getAppId(String sid) throws TException {
        LazyStartableServiceDescription startableService = startableServices.get(sid);
        if (startableService != null)
            return startableService.getApplicationId();

        ConnectionRoute route = registeredServices.get(sid);
        if (route != null)
            return route.applicationIdentifier;

        throw new TException("Unable to get AppId for service: " + sid);
    }

    /**
     * Registers a service with one or more internal transports.
     * 
     * @param serviceDescription
     *            describes the details of the service such as access level, security, sid identifier, authId etc...
     * @param supportedInternalTransports
     *            Specifies the internal transports that may be used to reach this service.
     * @return For a startable service the description parsed from whisperplay.xml, otherwise the description that was passed in.
     * @throws TException
     */
    @Override
    public Description registerService(Description serviceDescription, List<String> supportedInternalTransports) throws TException {
        validateServiceDescription(serviceDescription);
        // A sid declared as startable can only be registered by the app that owns it. The
        // description returned and stored is the one parsed for the startable, not the one the
        // caller passed in.
        if (isStartableService(serviceDescription)) {
            LazyStartableServiceDescription startableService = startableServices.get(serviceDescription.getSid());
            if (!doesCallerOwnStartableService(startableService)) {
                throw new TException("Can't register service, caller registering the service is " +
                        "different from the service parsed from whisperplay.xml");
            }
            Description lazyServiceDescription = startableService.getDescription();
            registerServiceInternal(supportedInternalTransports, lazyServiceDescription, startableService.getApplicationId());
            // This notifyAll wakes startAndWait threads blocked on this descriptor. It must come
            // after registerServiceInternal so that those threads find the sid in
            // registeredServices when they wake.
            synchronized (startableService) {
                startableService.notifyAll();
            }
            return lazyServiceDescription;
        }
        // Only dynamic services have their appData truncated and are kept in dynamicServices.
        // Startable services return before this point.
        truncateAppData(serviceDescription);
        dynamicServices.put(serviceDescription.getSid(), serviceDescription);
        registerServiceInternal(supportedInternalTransports, serviceDescription, getCallerAppId());
        // The local store's public services make the services hash the explorers announce, and
        // what other devices are given, so a dynamic service goes there and is announced.
        addLocalServiceToStore(serviceDescription);
        if (announcementCache.addAddedService(serviceDescription)) {
            handleServiceAnnouncement(false);
        }
        return serviceDescription;
    }

    private void validateServiceDescription(@Nullable Description serviceDescription) throws TException {
        if (serviceDescription == null) {
            throw new TException("Cannot register null service description");
        }

        if (isSystemService(serviceDescription)) {
            throw new TException("Cannot register taken system service names. " +
                    "Service name :" + serviceDescription.getSid());
        }

        if (WhisperLinkUtil.isCallback(serviceDescription)) {
            throw new TException("Cannot register service with callback name. " +
                    "Service name :" + serviceDescription.getSid());
        }

        // Registration is refused when SecureTransportFeature is missing, unless the service is
        // NO_ENCRYPTION and its access level is exactly ALL, HIDDEN or LOCAL. These are equality
        // checks, so combined access-level bits also require the feature.
        if (!(serviceDescription.getSecurity() == Security.NO_ENCRYPTION.getValue() &&
                (serviceDescription.getAccessLevel() == AccessLevel.ALL.getValue() ||
                        serviceDescription.getAccessLevel() == AccessLevel.HIDDEN.getValue() ||
                        serviceDescription.getAccessLevel() == AccessLevel.LOCAL.getValue())) &&
                !PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
            throw new TException("Security not supported, cannot register service requiring Security");
        }
    }

    private void truncateAppData(@NonNull Description serviceDescription) {
        serviceDescription.appData = WhisperLinkUtil.truncateAppData(serviceDescription.appData, TAG);
    }

    private boolean isSystemService(@NonNull Description serviceDescription) {
        return systemServices.containsKey(serviceDescription.getSid());
    }

    private boolean isStartableService(@NonNull Description serviceDescription) {
        return startableServices.containsKey(serviceDescription.getSid());
    }

    private boolean doesCallerOwnStartableService(@NonNull LazyStartableServiceDescription startableService) {
        String appId = getCallerAppId();
        return appId != null && appId.equals(startableService.getApplicationId());
    }

    @Nullable
    private String getCallerAppId() {
        // Inside a server call the caller is the peer app on the current transport. Outside one,
        // such as a local call with no transport, the platform's own app id is used. The result
        // can still be null.
        TTransport currentTransport = WPServer.getCurrentTransport();
        if (currentTransport != null) {
            return currentTransport instanceof PeerAppIdProvider ? ((PeerAppIdProvider) currentTransport).getPeerAppId() : null;
        }
        return PlatformCoreManager.getPlatformManager().getAppId();
    }

    private void registerServiceInternal(@NonNull List<String> supportedInternalTransports, @NonNull Description serviceDescription,
            @NonNull String appId) {
        Log.info(TAG, String.format("Registering service %s from package %s", serviceDescription.getSid(), appId));
        // This put replaces any existing route for the same sid, so registering again overwrites
        // the transports and the app id.
        registeredServices.put(serviceDescription.getSid(),
                new ConnectionRoute(serviceDescription, supportedInternalTransports, searchForDefault(supportedInternalTransports), appId));
    }

    private void handleServiceAnnouncement(final boolean force) {
        ThreadUtils.postToWPThread(TAG + "_reAnnounce", new Runnable() {
            @Override
            public void run() {
                reAnnounceDiscoveryRecords(force);
            }
        });
    }

    /**
     * Deregisters a service that was previously registered with the registerService call.
     * 
     * @param serviceDescription
     *            The service that will be deregistered.
     * @throws TException
     */
    @Override
    public void deregisterService(Description serviceDescription) throws TException {
        final Device localDevice = WhisperLinkUtil.getLocalDevice(true);
        if ((localDevice != null) && (serviceDescription != null)) {
            String serviceId = serviceDescription.sid;
            Log.info(TAG, "Trying to deRegister " + serviceId);

            // System services can never be removed through this call. The request is logged and
            // ignored.
            if (systemServices.containsKey(serviceId)) {
                Log.debug(TAG, "Don't deregister system service=" + serviceId);
                return;
            }

            // The launching mark is cleared under the same lock that startAndWait uses for
            // launchingServices.
            synchronized (launchingServices) {
                launchingServices.remove(serviceId);
            }

            if (dynamicServices.remove(serviceId) != null) {
                removeLocalServiceFromStore(serviceId);
                if (announcementCache.addRemovedServices(Collections.singletonList(serviceId))) {
                    handleServiceAnnouncement(false);
                }
            }
            final ConnectionRoute route = registeredServices.remove(serviceId);

            Log.debug(TAG, "remove service from discovery manager, sid=" + serviceId);
            // Listeners are told about the removal only when a route was actually present, so
            // deregistering twice notifies them once.
            if (route != null) {
                Connection.ConnectCompleteHandler<RegistrarCb.Iface> cch = new Connection.ConnectCompleteHandler<RegistrarCb.Iface>() {
                    public void connectFail(int reason) throws TException {
                        Log.error(TAG, "Failed to connect to callback: " + reason);
                    }

                    public void connectSuccess(RegistrarCb.Iface coC) throws TException {
                        coC.serviceRemoved(localDevice, route.description, null);
                    }
                };

                invokeCallback(RegistrarCb.class, whisperLinkListenerFactory, cch);
            }
        } else {
            Log.error(TAG, "Invalid service input for registerServiceInternal. localDevice: "
                    + (localDevice == null ? "nullDevice" : localDevice.uuid) + ", description : "
                    + (serviceDescription == null ? "nullDescription" : serviceDescription.sid));
        }
    }

    /**
     * Searches for devices using the description in the Service Descriptor as the filter, limited to account devices. Results are reported over the
     * registered callbacks.
     * 
     * @param sd
     *            The service filter to use for searching.
     * @param explorerIdentifiers
     *            explorers by identifiers (UUID) for which discovery lookup will happen.
     * @throws TException
     */
    @Override
    public void search(Description sd, List<String> explorerIdentifiers) throws TException {

        for (String explorerId : explorerIdentifiers) {
            Log.perf(TAG, "End2EndDiscovery_" + explorerId, "Perf Logging", Log.LogHandler.PerfIndicator.START);
        }
        searchAll(sd, explorerIdentifiers, true);
    }

    /**
     * Cancel search in progress
     * 
     * @param explorerIds
     *            the explorers to cancel searching on
     * @throws TException
     */
    @Override
    public void cancelSearch(List<String> explorerIds) throws TException {
        try {
            discoveryManager.stopSearch(explorerIds);
        } catch (IllegalStateException e) {
            throw new TException("Fail to cancel search on explorers", e);
        }
    }

    @Override
    public List<String> getAvailableExplorers() throws TException {
        return discoveryManager.getAvailableExplorers();
    }

    /**
     * Adds a RegistrarCb listener.
     * 
     * @param deviceCallback
     *            the callback to register for registrar events.
     */
    @Override
    public void addRegistrarListener(DeviceCallback deviceCallback) throws TException {
        addListener(RegistrarCb.class, deviceCallback);
    }

    /**
     * Removes a RegistrarCb listener.
     * 
     * @param deviceCallback
     *            the callback to unregister for registrar events.
     */
    @Override
    public void removeRegistrarListener(DeviceCallback deviceCallback) throws TException {
        removeListener(RegistrarCb.class, deviceCallback);
    }

    @Override
    protected void addListener(@Nullable Class<?> callbackInterface, @Nullable DeviceCallback deviceCallback) {
        try {
            callbackConnectionCache.addCallbackConnection(deviceCallback, whisperLinkListenerFactory, callbackInterface);
        } catch (IllegalArgumentException e) {
            Log.warning(TAG, "Illegal add listener argument: " + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
            return;
        }
    }

    @Override
    protected void removeListener(@Nullable Class<?> callbackInterface, @Nullable DeviceCallback deviceCallback) {
        try {
            callbackConnectionCache.removeCallbackConnection(deviceCallback);
        } catch (IllegalArgumentException e) {
            Log.warning(TAG, "Illegal remove listener argument: " + WhisperLinkUtil.getFormattedDeviceCallback(deviceCallback) + " Reason:" + e.getMessage());
            return;
        }
    }

    @Override
    protected void removeListeners(String packageName) {
        Log.info(TAG, "Removing all callbacks for app=" + packageName);
        callbackConnectionCache.removeDeviceCallbacksByApp(packageName);
    }

    /**
     * Query list of services registered locally
     * 
     * @return List of services registered locally
     */
    @Override
    public List<Description> getLocalRegisteredServices() throws TException {
        return discoveryStore.getPublicServicesOnLocalDevice();
    }

    @Override
    public List<Device> getKnownDevices(DescriptionFilter filter) throws TException {

        if (filter == null) {
            filter = new SimpleFilter.ServiceIdFilter(null);
        }

        // The filter asks for unavailable devices only when its unavailable flag is both set and
        // true. In every other case only available devices are requested.
        int available = filter.isSetUnavailable() && filter.isUnavailable() ? 1 : 0;

        return discoveryStore.getDevicesWithExposedService(filter.sid, available == 0);
    }

    @Override
    public List<DeviceServices> getAllServices() {
        return discoveryStore.getAllExposedDeviceServices();
    }

    public List<DeviceServices> getAllTrackedServices() {
        return discoveryStore.getAllDeviceServices();
    }

    @Override
    public List<Description> getServicesByDevice(Device device) {
        List<Description> result = discoveryStore.getServices(device.getUuid());
        if (!WhisperLinkUtil.isLocalDevice(device)) {
            return DiscoveryStore.getExposedServices(result, device);
        }

        // For the local device, also include the dynamically registered services
        result.addAll(dynamicServices.values());
        return result;
    }

    @Override
    public void clearDiscoveredCache() throws TException {
        discoveryManager.clearExternalDevices();
    }

    public boolean isServiceLocal(String sid) {
        ConnectionRoute route = registeredServices.get(sid);
        if (route != null && route.description != null) {
            if (ThriftEnumBitFieldUtil.contains(route.description.accessLevel, AccessLevel.LOCAL)) {
                return true;
            }
        } else {
            Log.error(TAG, "Route information null while comparing local access level.");
        }
        return false;
    }

    public Description getServiceDescription(String sid) throws TException {
        Description serviceDescription = discoveryStore.getEnabledService(WhisperLinkUtil.getLocalDeviceUUID(), sid);
        if (serviceDescription == null) {
            serviceDescription = new Description();
            serviceDescription.sid = "SERVICE_UNKNOWN";
        }
        return serviceDescription;
    }

    public void discoverableComplete(final Explorer explorer) {
        Connection.ConnectCompleteHandler<RegistrarCb.Iface> cch = new Connection.ConnectCompleteHandler<RegistrarCb.Iface>() {

            public void connectSuccess(RegistrarCb.Iface coC) throws TException {
                coC.discoveryComplete(explorer.getExplorerIdentifier());
            }

            public void connectFail(int reason) throws TException {
                Log.error(TAG, "Failed to connect to discoverable complete callback: " + reason);
            }
        };
        invokeCallback(RegistrarCb.class, whisperLinkListenerFactory, cch);
    }

    public void searchComplete(final Explorer explorer) {
        endpointDiscoveryService.searchComplete(explorer.getExplorerIdentifier());
        Connection.ConnectCompleteHandler<RegistrarCb.Iface> cch = new Connection.ConnectCompleteHandler<RegistrarCb.Iface>() {

            public void connectSuccess(RegistrarCb.Iface coC) throws TException {
                coC.searchComplete(explorer.getExplorerIdentifier());
            }

            public void connectFail(int reason) throws TException {
                Log.error(TAG, "Failed to connect to discoverable complete callback: " + reason);
            }
        };
        invokeCallback(RegistrarCb.class, whisperLinkListenerFactory, cch);
    }

    private void invokeServiceAddedCallback(final Device d, final Description s, final String e) {
        if (d != null && s != null) {
            Log.perf(TAG, "RegistrarCallBack_ServiceAdded", "Perf Logging", Log.LogHandler.PerfIndicator.START);
            Connection.ConnectCompleteHandler<RegistrarCb.Iface> cch = new Connection.ConnectCompleteHandler<RegistrarCb.Iface>() {

                public void connectSuccess(RegistrarCb.Iface coC) throws TException {
                    coC.serviceAdded(d, s, e);
                }

                public void connectFail(int reason) throws TException {
                    Log.error(TAG, "Failed to connect to service added callback: " + reason);
                }
            };
            invokeCallback(RegistrarCb.class, whisperLinkListenerFactory, cch);
        } else {
            Log.error(TAG, "Invalid service input for invokeServiceAddedCallback. localDevice: "
                    + (d == null ? "nullDevice" : d.uuid) + ", description : "
                    + (s == null ? "nullDescription" : s.sid));
        }
    }

    private void invokeServiceRemovedCallback(final Device d, final Description s, final String e) {
        // This guard checks e, not s, so a null description gets through and reaches s.getSid()
        // below. The only caller, serviceLost, rejects null arguments before calling this.
        if (d != null && e != null) {
            Log.perf(TAG, "RegistrarCallBack_ServiceRemoved", "Perf Logging", Log.LogHandler.PerfIndicator.START);
            Connection.ConnectCompleteHandler<RegistrarCb.Iface> cch = new Connection.ConnectCompleteHandler<RegistrarCb.Iface>() {

                public void connectSuccess(RegistrarCb.Iface coC) throws TException {
                    coC.serviceRemoved(d, s, e);
                }

                public void connectFail(int reason) throws TException {
                    Log.error(TAG, "Failed to connect to service removed callback: " + reason);
                }
            };

            invokeCallbackWithReferenceCounting(RegistrarCb.class, whisperLinkListenerFactory, cch, d.getUuid(), s.getSid());

        } else {
            Log.error(TAG, "Invalid service input for invokeServiceRemovedCallback. device: " + (d == null ? "nullDevice" : d.uuid) + ", description : "
                    + (s == null ? "nullDescription" : s.sid));
        }
    }

    public void deviceFoundFromConnection(Device remoteDevice, String remoteDeviceServiceHash) {
        discoveryManager.deviceFoundFromConnection(remoteDevice, remoteDeviceServiceHash);
    }

    // Device found events are not forwarded to registrar callbacks.
    public boolean deviceFound(Explorer e, Device d) {
        return false;
    }

    // Device lost events are not forwarded to registrar callbacks.
    public void deviceLost(Explorer e, Device d) {
    }

    public void serviceFound(Explorer e, Description sd, Device d) {
        // The serviceAdded callback is sent only when the service's access level fits the auth
        // level hinted for the device. Otherwise the event is dropped, with a debug log.
        if (WhisperLinkUtil.isServiceWithinAccessLevel(sd, WhisperLinkUtil.getHintedAuthLevel(d)))
            invokeServiceAddedCallback(d, sd, e.getExplorerIdentifier());
        else {
            Log.debug(TAG,
                    "Service :" + sd + ": from device :" + WhisperLinkUtil.getFormattedDeviceUuid(d) + " to be accessed from this device. Skipping serviceAdded callback");
        }
    }

    public void serviceLost(Explorer e, Description sd, Device d) {
        if (e == null || sd == null || d == null) {
            StringBuffer message = new StringBuffer();
            if (e == null) {
                message.append(" Explorer");
            }
            if (sd == null) {
                message.append(" Description");
            }
            if (d == null) {
                message.append(" Device");
            }
            Log.error(TAG, "Illegal arguments to serviceLost:" + message.toString());
            return;
        }
        invokeServiceRemovedCallback(d, sd, e.getExplorerIdentifier());
    }

    private long getCBId() {
        long globalId;
        // The callback id counter is read and incremented under the shared factory's monitor, so
        // two concurrent registerCallback calls never get the same id. The volatile modifier by
        // itself would not make the increment atomic.
        synchronized (whisperLinkListenerFactory) {
            globalId = sGlobalCallbackId;
            sGlobalCallbackId++;
        }
        return globalId;
    }

    @Override
    public void whisperlinkConsumerInit(String packageName) {
        Log.debug(TAG, "whisperlinkConsumerInit: " + packageName);

        // clean up any previous callbacks registered by the app that are still
        // present in the registered services
        cleanUpCallbacks(packageName);

        // remove any listener callbacks of the app so that it always receives
        // fresh callbacks
        removeListeners(packageName);
    }

    @Override
    public DeviceCallback registerCallback(String name, String internalChannelId, int accessLevel, short version, int security) throws TException {
        List<String> appDefinedTransports = new ArrayList<String>();
        appDefinedTransports.add(internalChannelId);

        Description serviceDescription = getCallbackDescription(name, accessLevel, version, security);
        registerServiceInternal(appDefinedTransports, serviceDescription, getCallerAppId());

        addLocalServiceToStore(serviceDescription);

        DeviceCallback callback = new DeviceCallback(WhisperLinkUtil.getLocalDevice(true), serviceDescription);
        callback.setCommChannelId(internalChannelId);
        return callback;
    }

    private Description getCallbackDescription(@NonNull String name, int accessLevel, short version, int security) {
        Description callbackDescription = DEVICE_CB_SERVICE_DESCRIPTION.deepCopy();
        // The sid has the form "wlink_cb_<id>" followed by "_<name>" when a name is given. For
        // example, id 7 with name "ui" gives "wlink_cb_7_ui".
        callbackDescription.setSid("wlink_cb_" + getCBId() + (StringUtil.isEmpty(name) ? "" : "_" + name));
        callbackDescription.setAccessLevel(accessLevel);
        callbackDescription.setVersion(version);
        callbackDescription.setSecurity(security);
        return callbackDescription;
    }

    private void cleanUpCallbacks(String packageName) {
        for (String sid : registeredServices.keySet()) {
            // Every sid that contains the package name as a substring is removed, whether it is a
            // callback or a service. Removing entries while iterating over this ConcurrentHashMap
            // key set does not throw.
            if (sid.contains(packageName)) {
                Log.debug(TAG, "Cleaning up callback with id :" + sid);
                deregisterCallback(sid);
            }
        }
    }

    public void deregisterCallback(String callbackId) {
        registeredServices.remove(callbackId);

        removeLocalServiceFromStore(callbackId);
    }

    @Override
    public void deregisterCallback(DeviceCallback cb) throws TException {
        deregisterCallback(cb.callbackService.sid);
    }

    /**
     * Get a WPService device given the uuid
     * 
     * @param uuid
     *            has to be passed in (mandatory)
     * @return WPServiceDevice
     * @throws TException
     */
    @Override
    public Device getDevice(String uuid) throws TException {
        Device device = discoveryStore.getDevice(uuid, true);

        if (device == null) {
            throw new TException("No device found with the input uuid=" + uuid);
        }

        return device;
    }

    /**
     * Query all devices and explorer routes in current device's discovery service DB
     * 
     * @return public List<Device>
     * @throws TException
     */
    @Override
    public List<Device> getDevicesAndAllExplorerRoutes() throws TException {
        return discoveryStore.getDevicesAndAllExplorerRoutes();
    }

    @Override
    public void setDiscoverable(boolean discoverable, int allotedTimeMs, List<String> explorerIdentifiers) throws TException {
        Log.debug(TAG, "set discoverable=" + discoverable + ", explorers=" + new HashSet<String>(explorerIdentifiers));

        try {
            if (discoverable) {
                discoveryManager.startDiscoverable(allotedTimeMs, explorerIdentifiers);
            } else {
                discoveryManager.stopDiscoverable(explorerIdentifiers);
            }
        } catch (IllegalStateException e) {
            throw new TException("Fail to change discoverability of the explorers", e);
        }

    }

    public void onNetworkEvent(NetworkStateSnapshot networkStateSnapshot) {
        discoveryManager.onNetworkEvent(networkStateSnapshot);
    }

    /**
     * Register an exporter, used for exporting data to other devices upon request from DataRetriever
     * 
     * @param exporterService
     *            description of the service
     * @param dataService
     *            valid services this exporter supports
     */
    @Override
    public void registerDataExporter(Description exporterService, List<String> dataService) {
        RegistrarStore.getRegistrarStore().associateDataExporter(exporterService, dataService);
    }

    /**
     * Deregister an exporter
     * 
     * @param dataService
     *            service to be removed
     */
    @Override
    public void deregisterDataExporter(Description dataService) {
        RegistrarStore.getRegistrarStore().removeDataExporter(dataService);
    }

    /**
     * Add a description to the RegistrarService internal ds. Note: This will update if already there.
     * 
     * @param description
     *            description to be added or overwritten
     * @param supportedInternalTransports
     *            internalTransports to make use of
     */
    public void registerSystemService(Description description, List<String> supportedInternalTransports) {

        // For a system service, addAddedService is expected to return false. If it ever returns
        // true, the announcement is still posted after the error log.
        if (announcementCache.addAddedService(description)) {
            Log.error(TAG, "The code should never reach here, please file a bug");
            handleServiceAnnouncement(false);
        }
        addLocalServiceToStore(description);
        systemServices.put(description.getSid(), description);

        String platformAppId = PlatformCoreManager.getPlatformManager().getAppId();
        registerServiceInternal(supportedInternalTransports, description, platformAppId);
    }

    /**
     * Given a description filter of a specific device, return filtered services.
     * 
     * @param filter
     *            Description filter of specific contents
     */
    @Override
    public List<Description> getFilteredServices(DescriptionFilter filter) throws TException {

        Device device = filter.getDevice();
        if (device == null) {
            throw new TException("Device cannot be null");
        }
        ArrayList<Description> list = new ArrayList<Description>(1);
        String deviceUuid = device.getUuid();
        Description service = discoveryStore.getEnabledService(deviceUuid, filter.getSid());
        if (service != null) {
            list.add(service);
        } else {
            Log.debug(TAG, "service can't be found on device=" + deviceUuid + ", sid=" + filter.getSid());
        }
        return list;
    }

    /*
     * Adds the startable services and dial apps. Newly added startable services are queued in the announcement cache and announced when the cache
     * requests it.
     */
    public void addStartableServices(List<? extends LazyStartableServiceDescription> lazyServices, List<? extends LazyStartable> lazyDialApps) {
        addStartableDialServices(lazyDialApps);
        List<Description> addedServiceList = addStartableWPServices(lazyServices);
        Log.debug(TAG, "services added for announcement=" + addedServiceList.size());
        if (!addedServiceList.isEmpty()) {
            // A re-announcement is posted only when the cache says so. Otherwise the added
            // services stay queued in the cache.
            if (announcementCache.addAddedServices(addedServiceList)) {
                handleServiceAnnouncement(false);
            }
        }
    }

    private boolean isValidStartableService(LazyStartableServiceDescription lazyService) {
        if (requireAmazonAccessLevel(lazyService.getDescription())) {
            return isAmazonApplication(lazyService.getApplicationId());
        }

        return true;
    }

    private boolean requireAmazonAccessLevel(@NonNull Description description) {
        return ThriftEnumBitFieldUtil.contains(description.getAccessLevel(), AccessLevel.AMAZON);
    }

    private boolean isAmazonApplication(@NonNull String appId) {
        AmazonAccessLevel feature = PlatformCoreManager.getPlatformManager().getFeature(AmazonAccessLevel.class);
        if (feature != null) {
            return feature.isAmazonApplication(appId);
        }

        return false;
    }

    public void updateStartableServices(List<? extends LazyStartableServiceDescription> lazyServices, List<? extends LazyStartable> lazyDialApps) {
        addStartableDialServices(lazyDialApps);
        List<Description> addList = addStartableWPServices(lazyServices);
        // Unlike addStartableServices, this only queues the additions and removals in the cache
        // and never posts a re-announcement.
        announcementCache.addAddedServices(addList);
        List<String> lazyServicesIds = new ArrayList<String>();
        List<String> lazyDialIds = new LinkedList<String>();
        for (LazyStartableServiceDescription lazyservice : lazyServices) {
            lazyServicesIds.add(lazyservice.getId());
        }
        for (LazyStartable lazyDialApp : lazyDialApps) {
            lazyDialIds.add(lazyDialApp.getId());
        }
        retainStartableDialServices(lazyDialIds);
        List<String> removeList = retainStartableWPServices(lazyServicesIds);
        announcementCache.addRemovedServices(removeList);
    }

    /*
     * Keeps only the given startable services and dial apps; the removed sid(s) are queued in the announcement cache.
     */
    public void retainStartableServices(List<String> sidsToRemove, List<String> keysToRemove) {
        retainStartableDialServices(keysToRemove);
        List<String> removedServiceList = retainStartableWPServices(sidsToRemove);
        Log.debug(TAG, "Adding sid(s) to removal queue=" + removedServiceList.size());
        if (!removedServiceList.isEmpty()) {
            if (announcementCache.addRemovedServices(removedServiceList)) {
                handleServiceAnnouncement(false);
            }
        }

    }

    /**
     * Helper method to add and cache startable services along with their application identifiers.
     * 
     * @param lazyServices
     *            services which are addded
     */
    private List<Description> addStartableWPServices(List<? extends LazyStartableServiceDescription> lazyServices) {
        List<Description> addedServices = new ArrayList<Description>();
        for (LazyStartableServiceDescription lazyDescriptor : lazyServices) {
            Description description = lazyDescriptor.getDescription();
            String serviceId = description.getSid();
            if (!isValidStartableService(lazyDescriptor)) {
                Log.warning(TAG, String.format("Ignoring invalid service %s from package %s", serviceId, lazyDescriptor.getApplicationId()));
                continue;
            }

            // If the service has been registered previously with the same description, don't add it again.
            ConnectionRoute route = registeredServices.get(serviceId);
            // A reinstall whose description equals the registered one is skipped. It does not go
            // back into startableServices and is not announced again.
            if (route != null && route.description.equals(description)) {
                Log.debug(TAG, "Re-installing with no change, ignore, sid=" + serviceId);
                continue;
            }

            Log.info(TAG, String.format("Adding startable service %s from package %s", serviceId, lazyDescriptor.getApplicationId()));
            startableServices.put(serviceId, lazyDescriptor);
            addLocalServiceToStore(description);
            addedServices.add(description);
        }

        return addedServices;
    }

    /*
     * Removes and deregisters all startable services whose sid is not in the given list, returning the removed sids.
     */
    private List<String> retainStartableWPServices(List<String> sidsToRetain) {
        List<String> sidsToRemove = new ArrayList<String>();

        Iterator<Map.Entry<String, LazyStartableServiceDescription>> iterator = startableServices.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LazyStartableServiceDescription> entry = iterator.next();
            String startableSid = entry.getKey();
            // Startable sids that are not in the list are removed, so an empty list removes every
            // startable service. Each removed sid is also deregistered, which notifies RegistrarCb
            // listeners.
            if (!sidsToRetain.contains(startableSid)) {
                // remove from any cache
                iterator.remove();
                removeLocalServiceFromStore(startableSid);
                sidsToRemove.add(startableSid);
                try {
                    LazyStartableServiceDescription oldLazyServiceDescription = entry.getValue();
                    deregisterService(oldLazyServiceDescription.getDescription());
                } catch (TException e) {
                    Log.error(TAG, "Fail to deregister the service upon unintallation", e);
                }
            }
        }

        return sidsToRemove;
    }

    private void addStartableDialServices(List<? extends LazyStartable> startableDialServices) {
        for (LazyStartable lazyApp : startableDialServices) {
            if (lazyApp != null) {
                this.startableDialServices.put(lazyApp.getId(), lazyApp);
            }
        }
    }

    private void retainStartableDialServices(List<String> sidsToRemove) {
        Iterator<Map.Entry<String, LazyStartable>> iterator = startableDialServices.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, LazyStartable> entry = iterator.next();
            String id = entry.getKey();
            LazyStartable startable = entry.getValue();

            // Only dial app ids found in the list are kept. Every other entry is dropped, even
            // though the parameter is named sidsToRemove.
            if (!sidsToRemove.contains(id)) {
                iterator.remove();
            }
        }
    }

    private void addLocalServiceToStore(Description description) {
        discoveryStore.addOrUpdateService(description, WhisperLinkUtil.getLocalDevice(false));
    }

    private void removeLocalServiceFromStore(String serviceId) {
        discoveryStore.removeService(WhisperLinkUtil.getLocalDeviceUUID(), serviceId);
    }

    /**
     * Starts a startable service if it is not already running and waits until it registers or the timeout elapses.
     * 
     * @param serviceId
     *            The startable service id to start
     * @param timeout
     *            max time wait for start service
     * @throws InterruptedException
     *             if the thread is interrupted while waiting for the service to start
     * @throws TTransportException
     *             if the wait times out
     */
    public void startAndWait(String serviceId, long timeout) throws InterruptedException, TTransportException {
        // Synchronize on this service's LazyStartable object to ensure that the selection of the
        // launching service and waiting don't occur at the same time for this service. Otherwise,
        // there could be the race condition where we wait indefinitely for the service. For example,
        // say for this service, thread 1 launches the service and begins waiting, *but* the service
        // launches *before* we begin waiting. Then thread 2 will attempt to launch the service
        // again. Since the entry already exists in the launchable service map (either indicating
        // a valid launchable service or an invalid entry), we won't re-launch the service, and
        // won't notify any waiters, resulting in the thread from thread 1 never waking up (until
        // the wait times out, which isn't the expected behavior).
        LazyStartable lazyDescriptor = startableServices.get(serviceId);
        boolean isSystemService = systemServices.containsKey(serviceId);
        if (lazyDescriptor == null) {
            // A missing descriptor is expected for system services and callbacks, so only other
            // sids are logged as errors. In every case the method returns without waiting.
            if (!isSystemService && !WhisperLinkUtil.isCallback(serviceId)) {
                Log.error(TAG, "Expected startAndWait to launch a service, service not found for: " + serviceId);
            }
        } else if (isSystemService || WhisperLinkUtil.isCallback(serviceId)) {
            Log.error(TAG, "Bad SID found attempting to start system service: " + serviceId);
        } else {
            // Only the thread holding this monitor can check registration, pick a launcher and
            // start waiting. Any other thread for the same service waits here until the first
            // thread's wait gives up the monitor.
            synchronized (lazyDescriptor) {
                if (registeredServices.containsKey(serviceId)) {
                    Log.debug(TAG, serviceId + " is already running. Not starting it again.");
                    return;
                } else {
                    synchronized (launchingServices) {
                        // Set.add returns false when the sid is already present. In that case
                        // another caller is already launching it, so this thread only waits and
                        // does not call startService a second time.
                        if (launchingServices.add(serviceId)) {
                            lazyDescriptor.startService();
                        } else {
                            Log.debug(TAG, serviceId + " is already being started. Waiting for it to start.");
                        }
                    }
                    Log.LogHandler.MetricEventHolder metricsHolder = Log.createMetricEventHolder();
                    try {
                        long currentTime = System.currentTimeMillis();
                        long totalScaryWaitTime = timeout;
                        Log.metric(metricsHolder, "SERVICE_LAUNCH_TIME_" + serviceId,
                                Log.LogHandler.Metrics.START_TIMER, 0);
                        // The loop stops once the service is in registeredServices, once the
                        // remaining time reaches zero, or if the remaining time goes above the
                        // original timeout, which happens when the wall clock moves backwards and
                        // the computed diff is negative. For example, with a timeout of 5000 ms
                        // and a wake after 1200 ms, 3800 ms remain for the next wait.
                        while (totalScaryWaitTime > 0 && totalScaryWaitTime <= timeout && !registeredServices.containsKey(serviceId)) {
                            Log.debug(TAG, "Waiting on service " + serviceId + " to launch");
                            // The wait runs while this thread holds the monitor of the startable's
                            // own descriptor. registerService calls notifyAll on that same object
                            // after registering, so the registration check and the wait cannot
                            // miss that notification.
                            lazyDescriptor.wait(totalScaryWaitTime);
                            long time = System.currentTimeMillis();
                            long diff = (time - currentTime);
                            totalScaryWaitTime -= diff;
                            Log.debug(TAG, "diff=" + diff + ", remaining timeout=" + totalScaryWaitTime);
                            currentTime = time;
                        }
                        // The sid is checked again here because the loop can also end on timeout
                        // or on a clock jump. Only a registered sid counts as a successful launch.
                        if (!registeredServices.containsKey(serviceId)) {
                            Log.metric(metricsHolder, "SERVICE_LAUNCH_TIME_" + serviceId,
                                    Log.LogHandler.Metrics.REMOVE_TIMER, 0);
                            Log.metric(metricsHolder, "SERVICE_LAUNCH_TIMED_OUT_" + serviceId,
                                    Log.LogHandler.Metrics.COUNTER, 1);
                            Log.error(TAG, serviceId + " timed out trying to launch.");
                            throw new TTransportException(serviceId + " timed out trying to launch.");
                        } else {
                            Log.metric(metricsHolder, "SERVICE_LAUNCH_TIME_" + serviceId,
                                    Log.LogHandler.Metrics.STOP_TIMER, 0);
                            Log.debug(TAG, serviceId + " successfully launched, continuing");
                        }
                    } finally {
                        // record the metrics and clear the launching state
                        Log.metric(metricsHolder, null, Log.LogHandler.Metrics.RECORD, 0);
                        // The launching mark is cleared whether the start succeeds, times out or
                        // is interrupted. Without this, a later call for the same sid would skip
                        // startService and only wait.
                        synchronized (launchingServices) {
                            launchingServices.remove(serviceId);
                        }
                    }
                }
            }

            Log.debug(TAG, "Service " + serviceId + " has launched, continuing to process connection");
        }
    }

    public DiscoveryStore getDiscoveryStore() {
        return discoveryStore;
    }

    public CachedServiceUpdates getCachedServiceUpdates() {
        return announcementCache;
    }

    /**
     * Enter power save mode. All explorers will be shutdown.
     */
    public void sleep() {
        discoveryManager.stop(true);
    }

    /**
     * Exit power save mode by starting discovery again.
     */
    public void wakeUp() {
        startDiscovery();
    }

    /**
     * start discovering
     */
    public void startDiscovery() {
        Log.debug(TAG, "start discovery");
        discoveryManager.start();
    }

    /**
     * stop discovering
     */
    public void stopDiscovery() {
        Log.debug(TAG, "stop discovery");
        discoveryManager.stop(false);
    }

    @Override
    public void searchAll(Description sd, List<String> explorerIdentifiers, boolean serviceFilteringDesired) throws TException {
        try {
            discoveryManager.startSearch(sd, explorerIdentifiers, serviceFilteringDesired);
        } catch (IllegalStateException e) {
            // A null explorer list means a search over all explorers. A failure on one of them is
            // only logged there, while a failure for an explicit list is thrown to the caller.
            if (explorerIdentifiers == null) {
                Log.info(TAG, "Full search on SearchAll that ran into a problem on an individual explorer: " + e.getMessage());
            } else {
                throw new TException("Search for all devices on explorers failed", e);
            }
        }
    }

    public synchronized void reAnnounceDiscoveryRecords(boolean clear) {
        Log.debug(TAG, "announce discovery records: " + "started=" + started + ",force=" + clear);
        // While the server is stopped, queued announcement requests do nothing.
        if (started) {
            discoveryManager.reAnnounceDiscoveryRecords(clear);
        }
    }

    @Override
    public void verifyConnectivity(List<Device> devices) throws TException {
        try {
            discoveryManager.verifyConnectivity(devices);
        } catch (Exception e) {
            Log.error(TAG, "Exception in Connectivity Verifier", e);
        }
    }

    /*
     * Map of dial app ids to the application identifiers that provide them.
     */
    public synchronized @NonNull
    Map<String, String> getInstalledDialPackages() {
        Map<String, String> dialPackages = new HashMap<String, String>();
        for (Map.Entry<String, LazyStartable> entry : startableDialServices.entrySet()) {
            dialPackages.put(entry.getKey(), entry.getValue().getApplicationId());
        }
        return dialPackages;

    }

    /*
     * return the startable dial service descriptor for a specified dial app id, or null if the id is empty or unknown.
     */
    public synchronized @NonNull
    LazyStartable getDialStartable(@Nullable String dialAppId) {
        // An empty or null id returns null, even though the method is annotated @NonNull.
        if (StringUtil.isEmpty(dialAppId))
            return null;
        return startableDialServices.get(dialAppId);
    }

    static {
        // setup the registrar service's description
        setUpRegistrarServiceDescription();

        // setup list of transports that support DAC
        setUpDACSupportedTransports();
    }

    private static void setUpRegistrarServiceDescription() {
        WHISPERLINK_REGISTRAR_SERVICE_DESCRIPTION = WhisperLinkUtil.getRegistrarServiceDescription();

        // setup device callback service description
        DEVICE_CB_SERVICE_DESCRIPTION = new Description();
        DEVICE_CB_SERVICE_DESCRIPTION.accessLevel = AccessLevel.HIDDEN.getValue();
        DEVICE_CB_SERVICE_DESCRIPTION.version = 1;
    }

    @Override
    protected synchronized <N, T extends TServiceClient> void invokeCallback(@NonNull Class<?> callbackInterface, @NonNull TServiceClientFactory<T> clientFactory,
            @NonNull Connection.ConnectCompleteHandler<N> cch) {
        Set<DeviceCallback> callbacks = callbackConnectionCache.getDeviceCallbacks(callbackInterface);
        Log.debug(TAG, "Invoke callback, number of callbacks=" + callbacks.size());
        for (DeviceCallback callback : callbacks) {
            callbackConnectionCache.invokeCachedCallbackForDevice(callback, cch);
        }
    }

    /**
     * Calls provided callback with device services reference counting.
     * 
     * @param callbackInterface
     *            Callback interface class.
     * @param clientFactory
     *            Client factory.
     * @param cch
     *            Callback connection handler.
     */
    private synchronized <N, T extends TServiceClient> void invokeCallbackWithReferenceCounting(@NonNull Class<?> callbackInterface,
            @NonNull TServiceClientFactory<T> clientFactory, @NonNull Connection.ConnectCompleteHandler<N> cch, String remoteDeiceUuid, String sid) {
        Set<DeviceCallback> callbacks = callbackConnectionCache.getDeviceCallbacks(callbackInterface);

        for (DeviceCallback callback : callbacks) {
            if (!shallInvokeServiceRemovedCallback(callback, remoteDeiceUuid, sid)) {
                Log.debug(TAG, "Registrar callback skipped, callback=" + WhisperLinkUtil.getFormattedDeviceCallback(callback) + " for device :" + remoteDeiceUuid);
                continue;
            }
            callbackConnectionCache.invokeCachedCallbackForDevice(callback, cch);
        }
    }

    private static void setUpDACSupportedTransports() {
        DAC_SUPPORTED_TRANSPORTS.add("inet");
        DAC_SUPPORTED_TRANSPORTS.add("cloud");
    }

    private boolean shallInvokeServiceRemovedCallback(DeviceCallback callback, String remoteDeiceUuid, String sid) {
        // A removal for an sid starting with "amzn.aiv" is reported only when the device has no
        // route on "inet" or "cloud". Every other sid is always reported.
        if (isAIVService(sid)) {
            return isDeviceLostOnAllTransports(remoteDeiceUuid, DAC_SUPPORTED_TRANSPORTS);
        }
        return true;
    }

    /**
     * Check whether a callback is for reverse compatibility for a very old AIV (DAC API) client.
     * 
     * @param sid
     *            service id
     * 
     * @return return {@code true} if the callback is used by a very old AIV client; otherwise, return {@code false}.
     */
    boolean isAIVService(@NonNull String sid) {
        return sid.startsWith(AIV_SERVICE_NAME);
    }

    /**
     * Find out whether a device has a route that is supported by DAC API.
     * 
     * @param remoteDeviceUuid
     *            remote device UUID
     * @param supportedTransports
     *            a set of transport that are registered DAC API
     * 
     * @return return {@code true} if none of the routes of the device matches any of the transports in the input parameter {@code
     *         supportedTransports}; otherwise, return {@code false}.
     */
    boolean isDeviceLostOnAllTransports(String remoteDeviceUuid, Set<String> supportedTransports) {
        Device remoteDevice = null;

        try {
            remoteDevice = discoveryManager.getDevice(remoteDeviceUuid);
        } catch (TException e) {
            // continue with the callback invocation even if the device lookup fails
            Log.warning(TAG, "Exception when attempting to get the latest device and invoke hacked callback :" + e.getMessage());
        }

        // fire the service removed callback when the device is unknown or has no routes
        if (remoteDevice == null || remoteDevice.getRoutesSize() == 0)
            return true;

        // only fire the service removed callback when all the routes are not one of the
        // transports supported by DAC API
        Set<String> deviceTransports = remoteDevice.getRoutes().keySet();
        for (String deviceTransport : deviceTransports) {
            if (supportedTransports.contains(deviceTransport)) {
                return false;
            }
        }

        return true;
    }

    /**
     * This is the record stored per registered sid. usesDefaultInternalChannel is computed once,
     * at registration, from whether the transports list contains the platform default channel.
     */
    static class ConnectionRoute {
        Description description;
        List<String> transports;
        boolean usesDefaultInternalChannel;
        String applicationIdentifier;

        public ConnectionRoute(Description description, List<String> transports, boolean usesDefaultInternalChannel, String applicationIdentifier) {
            this.description = description;
            this.transports = transports;
            this.usesDefaultInternalChannel = usesDefaultInternalChannel;
            this.applicationIdentifier = applicationIdentifier;
        }
    }
}
