/*
 * Hosts application services as WhisperLink servers. Each startService call wraps the caller's
 * interface and implementation in a processor adapter, builds a WPServer for it, starts it, and
 * records it in a map keyed by service id. stopService, shutDown and onPlatformNotReady later find
 * the server through that map. A service with an id becomes a ServiceAdapter on the local device,
 * looked up in the registrar or built from a ServiceDescription; a description without an id
 * becomes a CallbackAdapter, whose device and description come from the callback registration.
 * Every public start path first checks that the platform is ready.
 */
package com.amazon.whisperlink.platform;

import androidx.annotation.NonNull;
import com.amazon.whisperlink.impl.ServiceEndpointImpl;
import com.amazon.whisperlink.impl.ServiceEndpointImplSerializer;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.DeviceCallback;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.services.WPCallback;
import com.amazon.whisperlink.services.WPProcessor;
import com.amazon.whisperlink.services.WPServer;
import com.amazon.whisperlink.services.WPService;
import com.amazon.whisperlink.thrift.TProcessorImpl;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TWhisperLinkTransport;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.WhisperLinkUtil;
import com.amazon.whisperplay.ServiceEndpoint;
import com.amazon.whisperplay.WPNotReadyException;
import com.amazon.whisperplay.hosting.ClientInfo;
import com.amazon.whisperplay.hosting.HostingManager;
import com.amazon.whisperplay.hosting.ServiceDescription;
import com.amazon.whisperplay.hosting.ServiceListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;

public class HostingManagerImpl implements HostingManager {
    private static final String TAG = "HostingManagerImpl";

    /**
     * Holds one server per service id, in a plain HashMap that every start, stop and shutdown
     * method touches; a later start with the same id replaces the entry.
     */
    private Map<String, WPServer> sidsToServers = new HashMap();
    /**
     * Worker thread cap for every server whose hashed sid does not match EGG_CC_SID.
     */
    private static final int DEFAULT_MAX_THREADS = 10;
    // Hash of the service id whose server gets a larger worker pool
    private static final String EGG_CC_SID = "0d5b0f2070f1e8096b93887e5d6518b2a3b604b51f06c7708c2ef25ca81e9a2a";
    private static final int THREAD_COUNT = 101;

    /**
     * Starts the provided {@link WPServer}
     *
     * @param server A WPServer instance
     * @return true if the WPServer was started
     */
    private boolean startServer(WPServer server) {
        // A TException from start is logged and turned into false, so startServiceInternal returns
        // a null endpoint instead of throwing.
        try {
            server.start();
            return true;
        } catch (TException e) {
            Log.error(TAG, "Couldn't start WPServer", e);
            return false;
        }
    }

    /**
     * The adapter becomes the server's only processor, and its sid also names the server. The sid
     * is hashed and compared with EGG_CC_SID to choose 101 instead of 10 worker threads. A null
     * sid skips the hash and gets the default pool.
     */
    private WPServer buildServer(WPProcessor wpProcessor) {
        List<WPProcessor> list = Collections.singletonList(wpProcessor);
        if (wpProcessor.getDescription().getSid() != null) {
            String hash = WhisperLinkUtil.hash(wpProcessor.getDescription().getSid());
            if (EGG_CC_SID.equals(hash)) {
                Log.info(TAG, "Creating service with " + THREAD_COUNT + " threads.");
                return new WPServer(new WPServer.Args(list).maxWorkerThreads(THREAD_COUNT).name(wpProcessor.getDescription().getSid()));
            }
        }

        return new WPServer(new WPServer.Args(list).maxWorkerThreads(DEFAULT_MAX_THREADS).name(wpProcessor.getDescription().getSid()));
    }

    public <T> ServiceEndpoint startService(String serviceId, Class<T> serviceIface, T serviceImpl) throws WPNotReadyException {
        // Passes no listener, so start and stop notifications reach no one.
        return startService(serviceId, serviceIface, serviceImpl, (ServiceListener) null);
    }

    public <T> ServiceEndpoint startService(String serviceId, Class<T> serviceIface, T serviceImpl, ServiceListener listener) throws WPNotReadyException {
        // Throws WPNotReadyException before any adapter is built. The ServiceAdapter constructor
        // then throws IllegalArgumentException if the registrar has no service with this id for
        // the local device.
        WhisperPlayImpl.getInstance().checkWPReady();
        ServiceAdapter adapter = new ServiceAdapter(serviceId, serviceIface, serviceImpl, listener);
        return startServiceInternal(adapter);
    }

    public <T> ServiceEndpoint startService(ServiceDescription serviceDescription, Class<T> serviceIface, T serviceImpl) throws WPNotReadyException {
        return this.startService(serviceDescription, serviceIface, serviceImpl, (ServiceListener)null);
    }

    public <T> ServiceEndpoint startService(ServiceDescription serviceDescription, Class<T> serviceIface, T serviceImpl, ServiceListener listener) throws WPNotReadyException {
        WhisperPlayImpl.getInstance().checkWPReady();
        Description description = new Description();
        String sid = serviceDescription.getServiceIdentifier();
        description.setSid(sid);
        // Advertised services get access level ALL; all others are HIDDEN.
        if(serviceDescription.isAdvertised()) {
            description.setAccessLevel(AccessLevel.ALL.getValue());
        } else {
            description.setAccessLevel(AccessLevel.HIDDEN.getValue());
        }

        // Application data and version are optional and are copied only when present; security is
        // always copied.
        String applicationData = serviceDescription.getApplicationData();
        if(applicationData != null) {
            description.setAppData(applicationData);
        }

        Short version = serviceDescription.getVersion();
        if(version != null) {
            description.setVersion(version.shortValue());
        }

        description.setSecurity(serviceDescription.getSecurity().getValue());
        Object adapter;
        // Without an id the service is hosted as a callback, and its final description arrives
        // later through handleCallbackRegistered.
        if(sid == null) {
            adapter = new HostingManagerImpl.CallbackAdapter(description, serviceIface, serviceImpl, listener);
        } else {
            adapter = new HostingManagerImpl.ServiceAdapter(description, serviceIface, serviceImpl, listener);
        }

        return this.startServiceInternal((WPProcessorAdapter)adapter);
    }

    private ServiceEndpoint startServiceInternal(WPProcessorAdapter processorAdapter) {
        WPServer server = this.buildServer(processorAdapter);
        if(this.startServer(server)) {
            // The sid is read after the server has started, so for a callback adapter it reflects
            // whatever handleCallbackRegistered stored by then.
            String sid = processorAdapter.getDescription().getSid();
            this.sidsToServers.put(sid, server);
            Log.info("HostingManagerImpl", "starting service id: " + sid);
            ServiceEndpointImpl.Builder builder = new ServiceEndpointImpl.Builder();
            // For a callback adapter getDevice reads the registered callback, so this step depends
            // on registration having happened during start.
            builder.fromDevice(processorAdapter.getDevice());
            builder.fromDescription(processorAdapter.getDescription());
            return builder.build();
        } else {
            // A failed start leaves the map unchanged and returns null to the caller.
            Log.info("HostingManagerImpl", "unable to start service id: " + processorAdapter.getDescription().getSid());
            return null;
        }
    }

    public void stopService(ServiceEndpoint callbackEndpoint) {
        if(callbackEndpoint != null) {
            // Stops by the endpoint's service id, so it finds only a server stored under that same
            // id.
            this.stopService(callbackEndpoint.getServiceId());
        } else {
            Log.warning("HostingManagerImpl", "tried to stop a null callbackEndpoint");
        }

    }

    public void stopService(String serviceId) {
        WPServer server = (WPServer)this.sidsToServers.get(serviceId);
        if(server != null) {
            // The server is stopped but stays in the map; only shutDown and onPlatformNotReady
            // clear entries.
            server.stop();
        } else {
            Log.warning("HostingManagerImpl", "tried to stop service id " + serviceId + " but couldn\'t find a matching service!");
        }

    }

    public void shutDown() {
        Iterator<Map.Entry<String, WPServer>> iterator = this.sidsToServers.entrySet().iterator();

        // Only servers that are still serving are stopped. The map is cleared in one step
        // afterwards rather than changed during iteration.
        while(iterator.hasNext()) {
            Map.Entry<String, WPServer> server = iterator.next();
            if(server.getValue().isServing()) {
                this.stopService(server.getKey());
            }
        }

        this.sidsToServers.clear();
    }

    public ClientInfo getClientInfo() {
        // The transport is looked up by the current thread, so the result depends on which thread
        // calls this method.
        TWhisperLinkTransport client = (TWhisperLinkTransport)WPServer.getClientInfo(Thread.currentThread());
        if(client != null) {
            ClientInfoImpl clientInfo = new ClientInfoImpl();
            clientInfo.setUuid(client.getUUID());
            clientInfo.setAccountHint(client.getAccountHint());
            clientInfo.setAppId(client.getClientAppId());
            String channelId = client.getChannel();
            // The channel id inet is reported as LOCAL_NETWORK; cloud and any other id pass
            // through unchanged.
            if(channelId.equals("inet")) {
                channelId = "LOCAL_NETWORK";
            }  else if(channelId.equals("cloud")) {
                channelId = "cloud";
            }

            clientInfo.setChannel(channelId);
            return clientInfo;
        } else {
            Log.error("HostingManagerImpl", "getClientInfo(): Client is null");
            return null;
        }
    }

    /**
     * Unlike shutDown, servers that are still serving are disposed directly instead of going
     * through stopService, and then every entry is dropped.
     */
    void onPlatformNotReady() {
        Log.debug(TAG, "onPlatformNotReady");
        Iterator<WPServer> iterator = this.sidsToServers.values().iterator();

        while(iterator.hasNext()) {
            WPServer server = (WPServer)iterator.next();
            if(server.isServing()) {
                server.dispose();
            }
        }

        this.sidsToServers.clear();
    }

    /**
     * Base for both adapters. It holds the Thrift processor, the implementation, the description
     * and the optional listener, and forwards server start and stop to the listener. Subclasses
     * fill these fields in their constructors and supply getDevice.
     */
    private abstract class WPProcessorAdapter implements WPProcessor {
        public TProcessor thriftProcessor;
        public Object impl;
        public Description serviceDescription;
        public ServiceListener listener;

        private WPProcessorAdapter() {
        }

        public abstract Device getDevice();

        public TProcessor createProcessor() {
            return this.thriftProcessor;
        }

        public Object getProcessorImpl() {
            return this.impl;
        }

        public Description getDescription() {
            // Returns a new copy on each call, so callers such as buildServer cannot change the
            // stored description.
            return new Description(this.serviceDescription);
        }

        public void onServerStart() {
            if(this.listener != null) {
                this.listener.serviceStarted();
            }

        }

        public void onServerStop() {
            if(this.listener != null) {
                this.listener.serviceStopped();
            }

        }

        /**
         * Every hosted service accepts the default transport permission and reports a connection
         * timeout of 0.
         */
        public TransportPermission allowTransport(TInternalCommunicationChannelFactory channel) {
            return TransportPermission.DEFAULT;
        }

        public int getConnectionTimeout() {
            return 0;
        }

        public final void initialize() {
        }

        public final String getDataPath(String dataKey) {
            return null;
        }

        public final boolean isDataProvider() {
            return false;
        }
    }

    private class ServiceAdapter<T> extends WPProcessorAdapter implements WPService {
        /**
         * Field initializers run before the constructor body, so the registrar lookup below
         * already has the local device.
         */
        private Device localDevice = WhisperLinkUtil.getLocalDevice(false);

        public ServiceAdapter(String serviceId, Class<T> serviceClass, T impl, ServiceListener listener) {
            super();
            // A registrar miss or a registrar error both yield null here, which becomes an
            // IllegalArgumentException.
            this.serviceDescription = this.getDescriptionFromRegistrar(serviceId, this.localDevice);
            if(this.serviceDescription == null) {
                throw new IllegalArgumentException(String.format("Could not find service with service id %s", new Object[]{serviceId}));
            } else {
                this.thriftProcessor = new TProcessorImpl(serviceClass, impl, new ServiceEndpointImplSerializer());
                this.impl = impl;
                this.listener = listener;
            }
        }

        /**
         * Uses the caller-built description as it is, without consulting the registrar.
         */
        public ServiceAdapter(@NonNull Description dynamicService, Class<T> serviceClass, T impl, ServiceListener listener) {
            super();
            this.serviceDescription = dynamicService;
            this.thriftProcessor = new TProcessorImpl(serviceClass, impl, new ServiceEndpointImplSerializer());
            this.impl = impl;
            this.listener = listener;
        }

        public void register(Registrar.Iface registrarProvider, List<String> supportedTransports) throws TException {
            // Registers the stored description object itself rather than a copy.
            registrarProvider.registerService(this.serviceDescription, supportedTransports);
        }

        public Device getDevice() {
            return this.localDevice;
        }

        /**
         * Scans the services the registrar lists for the local device and returns the first whose
         * sid equals the requested one. The finally block closes the connection on every exit,
         * including the early return from inside the loop.
         */
        private Description getDescriptionFromRegistrar(String sid, Device localDevice) {
            Connection provider = null;

            Description toReturn;
            try {
                provider = WhisperLinkUtil.getRegistrarConnection();
                Iterator iterator = ((Registrar.Iface)provider.getClient()).getServicesByDevice(localDevice).iterator();

                while(iterator.hasNext()) {
                    Description description = (Description)iterator.next();
                    if(description.getSid().equals(sid)) {
                        toReturn = description;
                        return toReturn;
                    }
                }
            } catch (TException e) {
                Log.error("HostingManagerImpl", "Exception when getting registrar connection:", e);
            } finally {
                if(provider != null) {
                    provider.close();
                }

            }

            Log.error("HostingManagerImpl", "Could not find declared service with service id " + sid);
            toReturn = null;
            return toReturn;
        }
    }

    /**
     * Hosts a service without a fixed id as a callback. Its device and final description are known
     * only once handleCallbackRegistered has run.
     */
    private class CallbackAdapter<T> extends WPProcessorAdapter implements WPCallback {
        public DeviceCallback callbackAddress;

        public CallbackAdapter(Description serviceDescription, Class<T> serviceIface, T serviceImpl, ServiceListener listener) {
            super();
            this.serviceDescription = serviceDescription;
            this.thriftProcessor = new TProcessorImpl(serviceIface, serviceImpl, new ServiceEndpointImplSerializer());
            this.impl = serviceImpl;
            this.listener = listener;
        }

        public String getCallbackPrefix() {
            return null;
        }

        public void handleCallbackRegistered(DeviceCallback callback) {
            this.callbackAddress = callback;
            // Replaces the initial description with a deep copy of the registered callback
            // service, so later getDescription calls report the callback's id.
            this.serviceDescription = this.callbackAddress.getCallbackService().deepCopy();
        }

        public DeviceCallback getRegisteredCallback() {
            return this.callbackAddress;
        }

        public Device getDevice() {
            // callbackAddress stays null until handleCallbackRegistered runs, so calling this
            // earlier throws a NullPointerException.
            return this.callbackAddress.getDevice();
        }
    }
}
