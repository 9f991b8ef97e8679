/*
 * Picks a communication channel and builds Thrift client and server transports for WhisperLink
 * services, using channel factories from the PlatformManager. A client connection enters through
 * getTransportWithChannel, which resolves a ConnectionInfo, either locally or from the Registrar.
 * It then either wraps an internal transport in a bridge transport or goes through
 * getTransportForStandardService. That method picks an internal transport for the local device, or
 * an external one from the destination's routes, and wraps it in a WhisperLink transport.
 * Server-side helpers wrap channel server transports the same way. Channel choice uses an explicit
 * channel id first; otherwise it takes the first eligible factory in TreeSet order, skipping ids
 * in the excluded set.
 */
package com.amazon.whisperlink.transport;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.service.AccessLevel;
import com.amazon.whisperlink.service.ConnectionInfo;
import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.Flags;
import com.amazon.whisperlink.service.Registrar;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.Connection;
import com.amazon.whisperlink.util.ConnectionOptions;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.StringUtil;
import com.amazon.whisperlink.util.ThriftEnumBitFieldUtil;
import com.amazon.whisperlink.util.WhisperLinkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.TException;

/**
 * Holds no instance state; every lookup goes back to the PlatformManager registry, so results
 * reflect the channels registered at call time.
 */
public class TTransportManager {
    private static final String TAG = "TTransportManager";
    /**
     * Channel ids compared against factory ids and against the keys of a device's route map;
     * internal ids are used when the destination is the local device, external ids when it is
     * remote.
     */
    public static final String INTERNAL_TRANSPORT_BINDER = "binder";
    public static final String INTERNAL_TRANSPORT_MEMORY = "memory";
    public static final String INTERNAL_TRANSPORT_HTTP = "http";
    public static final String EXTERNAL_TRANSPORT_SOCKET = "inet";
    public static final String EXTERNAL_TRANSPORT_BT = "bt";
    public static final String EXTERNAL_TRANSPORT_PROXY = "prox";
    public static final String EXTERNAL_TRANSPORT_CLOUD = "cloud";
    public static final String EXTERNAL_TRANSPORT_WFD = "wfd";
    public static final String EXTERNAL_TRANSPORT_UDP = "udp";
    public static final String EXTERNAL_TRANSPORT_DIAL = "dial";
    public static final String EXTERNAL_TRANSPORT_SSDP = "ssdp";
    /**
     * Explorer ids; several values (bt, dial, ssdp) equal transport ids above, so a string alone
     * does not tell which group it belongs to.
     */
    public static final String EXPLORER_MDNS = "mdns";
    public static final String EXPLORER_BT = "bt";
    public static final String EXPLORER_TCOMM = "tcomm";
    public static final String EXPLORER_TCOMM_LOCAL = "tclocal";
    public static final String EXPLORER_DIAL = "dial";
    public static final String EXPLORER_INCOMING_CONNECTION_INET = "icinet";
    public static final String EXPLORER_INCOMING_CONNECTION_TCOMM = "ictcomm";
    public static final String EXPLORER_SSDP = "ssdp";

    /**
     * Selects which Registrar call resolves connection info: LEVEL1 uses getConnectionInfo, LEVEL2
     * uses getConnectionInfo2.
     */
    public enum ApiLevel {
        API_LEVEL1,
        API_LEVEL2
    }

    /**
     * Pairs a transport with the id of the channel that produced it, plus optional connection
     * info. The transport can be null in the fallback results built below, so callers must check
     * the field, not only the wrapper.
     */
    public static class TTransportExtended {
        public final TTransport transport;
        public final String commID;
        public final String connInfo;

        public TTransportExtended(@NonNull TTransport transport_, @Nullable String commID_, @Nullable String connInfo_) {
            this.transport = transport_;
            this.commID = commID_;
            this.connInfo = connInfo_;
        }

        public TTransportExtended(@NonNull TTransport transport_, @Nullable String commID_) {
            this(transport_, commID_, null);
        }

        /**
         * Same value as commID, exposed under the channel name.
         */
        public String getChannel() {
            return this.commID;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, on the first
     * getInstance call, and JVM class initialisation makes that creation happen once even across
     * threads.
     */
    private static class SingletonHolder {
        private static final TTransportManager INSTANCE = new TTransportManager();

        public static TTransportManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * True only when the set is non-null and contains the factory's id; a null set excludes
     * nothing.
     */
    private static boolean isChannelExcluded(TCommunicationChannelFactory channel, Set<String> excludedTransports) {
        return (excludedTransports == null || !excludedTransports.contains(channel.getCommunicationChannelId())) ? false : true;
    }

    /**
     * Package-private, so code outside the package obtains the shared instance through
     * getTransportManager.
     */
    TTransportManager() {
    }

    public static TTransportManager getTransportManager() {
        return SingletonHolder.getInstance();
    }

    /**
     * Returns only discoverable factories. It returns null when the platform has no internal
     * channels at all, but an empty array when some exist and none is discoverable.
     */
    public TInternalCommunicationChannelFactory[] getInternalChannels() {
        ArrayList<TCommunicationChannelFactory> internalChannels = doGetChannels(PlatformManager.getPlatformManager().getAllInternalChannels());
        if (internalChannels == null) {
            return null;
        }
        // toArray into a typed array; every element must really be an internal factory, or Java
        // throws ArrayStoreException.
        TInternalCommunicationChannelFactory[] internalChannelsArray = new TInternalCommunicationChannelFactory[internalChannels.size()];
        internalChannels.toArray(internalChannelsArray);
        return internalChannelsArray;
    }

    public TExternalCommunicationChannelFactory[] getExternalChannels() {
        ArrayList<TCommunicationChannelFactory> externalChannels = doGetChannels(PlatformManager.getPlatformManager().getAllExternalChannels());
        if (externalChannels == null) {
            return null;
        }
        TExternalCommunicationChannelFactory[] externalChannelsArray = new TExternalCommunicationChannelFactory[externalChannels.size()];
        externalChannels.toArray(externalChannelsArray);
        return externalChannelsArray;
    }

    /**
     * Looks up by id alone, passing no service description.
     */
    public TInternalCommunicationChannelFactory getInternalChannel(String channelId) {
        return PlatformManager.getPlatformManager().getInternalChannel(null, channelId);
    }

    public TExternalCommunicationChannelFactory getExternalChannel(String channelId) {
        return PlatformManager.getPlatformManager().getExternalChannel(channelId);
    }

    /**
     * Shorthand for the API_LEVEL1 Registrar lookup.
     */
    public TTransportExtended getTransportWithChannel(@Nullable Device device, @NonNull Description sd, @Nullable String channelId,
                                                      @Nullable String type, int connectTimeOutMillis,
                                                      @Nullable ConnectionOptions connectionOptions,
                                                      @Nullable Set<String> excludedTransports) throws TTransportException {
        return getTransportWithChannel(device, sd, channelId, type, connectTimeOutMillis,
                connectionOptions, excludedTransports, ApiLevel.API_LEVEL1);
    }

    /**
     * Resolves source and destination devices, overlays an optional direct route, then dispatches
     * to the bridge or standard path. It throws only what those paths throw; Registrar failures
     * are logged and absorbed.
     */
    public TTransportExtended getTransportWithChannel(@Nullable Device device, @NonNull Description sd, @Nullable String channelId,
                                                      @Nullable String type, int connectTimeOutMillis,
                                                      @Nullable ConnectionOptions connectionOptions,
                                                      @Nullable Set<String> excludedTransports, ApiLevel apiLevel) throws TTransportException {
        ConnectionInfo connectionInfo;
        // A null device counts as local. Source and destination are then both the local device and
        // the Registrar is not contacted.
        if (this.isLocalDevice(device)) {
            connectionInfo = new ConnectionInfo();
            connectionInfo.setSource(WhisperLinkUtil.getLocalDevice(true));
            connectionInfo.setDestination(connectionInfo.getSource());
        } else {
            Connection registrarConnection = null;
            try {
                // The Registrar connection is closed in finally, whether or not the lookup
                // succeeds.
                registrarConnection = WhisperLinkUtil.getRegistrarConnection();
                Registrar.Iface registrar = (Registrar.Iface) registrarConnection.getClient();
                if (apiLevel == ApiLevel.API_LEVEL1) {
                    connectionInfo = registrar.getConnectionInfo(device.getUuid());
                } else if (apiLevel == ApiLevel.API_LEVEL2) {
                    connectionInfo = registrar.getConnectionInfo2(device.getUuid());
                } else {
                    connectionInfo = null;
                }
            } catch (TException te) {
                Log.error(TAG, "Exception when trying to get ConnectionInfo from Registrar. Using the default device passed in. Exception :" + te.getMessage());
                connectionInfo = new ConnectionInfo();
                connectionInfo.setSource(WhisperLinkUtil.getLocalDevice(true));
                connectionInfo.setDestination(device);
            } finally {
                if (registrarConnection != null) {
                    registrarConnection.close();
                }
            }
            Device dest = connectionInfo.getDestination();
            // Keeps the caller's device when the Registrar's destination is missing, has no
            // routes, or lacks the requested channel. For example, channelId "inet" with Registrar
            // routes {bt} keeps the caller's device. Otherwise the Registrar's copy replaces
            // device, so the bridge path below sees it too.
            if (dest == null || dest.getRoutesSize() == 0 || (!StringUtil.isEmpty(channelId) && !dest.getRoutes().containsKey(channelId))) {
                connectionInfo.setDestination(device);
            } else {
                device = dest;
            }
            // A direct route from the options is stored in the destination's route map under
            // channelId, overriding any route already there for that channel.
            if (!(connectionOptions == null || connectionOptions.getDirectConnectionRoute() == null)) {
                connectionInfo.getDestination().getRoutes().put(channelId, connectionOptions.getDirectConnectionRoute());
            }
        }
        // The bridge check runs after resolution; the bridge path ignores channelId, type and the
        // read timeout.
        if (isBridgeService(sd)) {
            Log.debug(TAG, String.format("Get transport for bridge service %s", new Object[]{sd.getSid()}));
            return getTransportForBridgeService(device, sd, connectTimeOutMillis, excludedTransports);
        }
        // Without options, the read timeout equals the connect timeout.
        return getTransportForStandardService(connectionInfo, sd, channelId, type, connectTimeOutMillis, connectionOptions == null ? connectTimeOutMillis : connectionOptions.getReadTimeout(), connectionOptions, excludedTransports);
    }

    /**
     * A null factory is an error here; a null transport from the factory is passed back and
     * rejected by the caller.
     */
    private TServerTransport getDelegateExternalServerTransport(String commChannelId, boolean secure) throws TTransportException {
        TServerTransport externalServerTransport;
        TExternalCommunicationChannelFactory externalCommChannelFactory = getExternalChannel(commChannelId);
        if (externalCommChannelFactory == null) {
            throw new TTransportException("Failed to get external communication factory for channel: " + commChannelId);
        }
        if (secure) {
            externalServerTransport = externalCommChannelFactory.getSecureServerTransport();
        } else {
            externalServerTransport = externalCommChannelFactory.getServerTransport();
        }
        return externalServerTransport;
    }

    /**
     * The plain result is a TWhisperLinkServerTransport around the channel's transport. The secure
     * result needs SecureTransportFeature and throws when the platform lacks it.
     */
    public final TServerTransport getExternalServerTransport(String commChannel, boolean secure) throws TTransportException {
        TServerTransport delegateServerTransport = getDelegateExternalServerTransport(commChannel, secure);
        if (delegateServerTransport == null) {
            throw new TTransportException("Failed to get delegate external server transport for channel: " + commChannel);
        } else if (!secure) {
            return new TWhisperLinkServerTransport(delegateServerTransport, commChannel);
        } else {
            if (!PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                throw new TTransportException("Failed to get the external server transport");
            }
            return PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class).getSecureWhisperLinkServerTransport(delegateServerTransport, null, commChannel, false, false);
        }
    }

    /**
     * Negative timeouts are clamped to 0 on both branches. Services needing internal encryption
     * get the factory's secure server transport with no bridge layer; otherwise bridge services
     * get a TBridgeServerTransport around the plain one.
     */
    public TServerTransport getInternalServerTransport(Description sd, TInternalCommunicationChannelFactory commFactory, int timeout) throws TTransportException {
        TServerTransport serverTransport;
        if (WhisperLinkUtil.serviceRequiresInternalEncryption(sd.security)) {
            if (timeout < 0) {
                timeout = 0;
            }
            serverTransport = commFactory.getSecureServerTransport(sd.sid, timeout);
        } else {
            TServerTransport delegate;
            if (timeout < 0) {
                timeout = 0;
            }
            delegate = commFactory.getServerTransport(sd.sid, timeout);
            if (isBridgeService(sd)) {
                delegate = new TBridgeServerTransport(delegate);
            }
            serverTransport = delegate;
        }
        // Wraps only when the result is neither layered nor an object-cache transport. A
        // connection needing encryption then goes through SecureTransportFeature, throwing if it
        // is absent; otherwise a plain WhisperLink wrapper is used.
        if (!(serverTransport instanceof TLayeredServerTransport) && !(serverTransport instanceof TWpObjectCacheServerTransport)) {
            if (WhisperLinkUtil.connectionRequiresEncryption(sd.getSecurity())) {
                if (!PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class)) {
                    throw new TTransportException("Secure Transport not supported");
                }
                serverTransport = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class)
                        .getSecureWhisperLinkServerTransport(serverTransport, null, commFactory.getCommunicationChannelId(), true, true);
            } else {
                serverTransport = new TWhisperLinkServerTransport(serverTransport, commFactory.getCommunicationChannelId(), true, true);
            }
        }
        return serverTransport;
    }

    /**
     * Builds a transport with zero connect and read timeouts and opens it before asking the
     * factory for its local connection info. A null factory, transport or connection info each
     * raise TTransportException.
     */
    public TTransportExtended getOpenTransport(String channel) throws TTransportException {
        TExternalCommunicationChannelFactory externalChannelFactory = PlatformManager.getPlatformManager().getExternalChannel(channel);
        if (externalChannelFactory == null) {
            throw new TTransportException("Could not find factory for channel :" + channel);
        }
        TTransport transport = externalChannelFactory.getTransport(new TransportOptions.Builder().connectTimeout(0).readTimeout(0).build());
        if (transport == null) {
            throw new TTransportException("Could not create transport for channel :" + channel);
        }
        transport.open();
        String connId = externalChannelFactory.getLocalTransportConnInfo(transport);
        if (connId == null) {
            throw new TTransportException("Could not create connection info for channel :" + channel);
        }
        return new TTransportExtended(transport, channel, connId);
    }

    /**
     * Parses connId into a Route and returns an unopened transport with zero timeouts; opening it
     * is left to the caller.
     */
    public TTransport getTransport(String channel, String connId) throws TTransportException {
        TExternalCommunicationChannelFactory externalCommChannelFactory = PlatformManager.getPlatformManager().getExternalChannel(channel);
        if (externalCommChannelFactory == null) {
            throw new TTransportException("Could not find factory for channel :" + channel);
        }
        Route route = externalCommChannelFactory.parseRoute(connId);
        Log.debug(TAG, "Route obtained from channel :" + channel + " is :" + route);
        TTransport transport = externalCommChannelFactory.getTransport(new TransportOptions.Builder().connInfo(route).connectTimeout(0).readTimeout(0).build());
        if (transport != null) {
            return transport;
        }
        throw new TTransportException("Could not create transport for channel :" + channel);
    }

    /**
     * Keeps only discoverable factories. It returns null for an empty input but an empty list when
     * nothing is discoverable; the callers pass that difference on.
     */
    private ArrayList<TCommunicationChannelFactory> doGetChannels(Collection<?> channels) {
        ArrayList<TCommunicationChannelFactory> discoverableChannels = new ArrayList<>(channels.size());
        if (channels.size() <= 0) {
            return null;
        }
        for (Object channel : channels) {
            if (((TCommunicationChannelFactory) channel).isDiscoverable()) {
                discoverableChannels.add((TCommunicationChannelFactory) channel);
            }
        }
        return discoverableChannels;
    }

    /**
     * Returns null rather than throwing when the device has no routes, no factory qualifies, or
     * the factory has no route. Negative timeouts are clamped to 0, and the transport is returned
     * unopened.
     */
    protected TTransportExtended getExternalTransport(Device device, String channel, int connectTimeOutMillis, int readTimeOutMillis, boolean secure, Set<String> excludedTransports) throws TTransportException {
        if (device == null || device.getRoutesSize() == 0) {
            Log.error(TAG, "Unable to get external transport, device or routes is null, channel=" + channel);
            return null;
        }
        TExternalCommunicationChannelFactory commFactory = getExternalChannelFactory(device, channel, excludedTransports);
        if (commFactory == null) {
            Log.error(TAG, "Unable to get external transport, channel factory is null, channel=" + channel);
            return null;
        }
        // The route is looked up by the chosen factory's id, not the requested channel, so with an
        // empty channel it follows the auto-selected factory.
        Route route = (Route) device.getRoutes().get(commFactory.getCommunicationChannelId());
        if (route == null) {
            Log.error(TAG, "Unable to get external transport, route info null, channel=" + channel);
            return null;
        }
        TTransport transport = null;
        if (secure) {
            transport = commFactory.getSecureTransport(new TransportOptions.Builder().connInfo(route)
                    .connectTimeout(connectTimeOutMillis < 0 ? 0 : connectTimeOutMillis)
                    .readTimeout(readTimeOutMillis < 0 ? 0 : readTimeOutMillis).build());
        } else {
            transport = commFactory.getTransport(new TransportOptions.Builder().connInfo(route)
                    .connectTimeout(connectTimeOutMillis < 0 ? 0 : connectTimeOutMillis)
                    .readTimeout(readTimeOutMillis < 0 ? 0 : readTimeOutMillis).build());
        }
        return new TTransportExtended(transport, commFactory.getCommunicationChannelId());
    }

    /**
     * An empty channel falls back to the platform's default internal channel. The secure variant
     * is chosen from the service's own security setting; negative timeouts become 0.
     */
    protected TTransportExtended getInternalTransport(Description sd, String channel, int timeoutMillis, Set<String> excludedTransports) throws TTransportException {
        TInternalCommunicationChannelFactory commFactory = getInternalChannelFactory(sd, channel, excludedTransports);
        if (commFactory == null) {
            Log.error(TAG, "Unable to get internal transport, channel factory is null");
            return null;
        }
        TTransport transport = null;
        if (WhisperLinkUtil.serviceRequiresInternalEncryption(sd.getSecurity())) {
            transport = commFactory.getSecureTransport(sd.getSid(), timeoutMillis < 0 ? 0 : timeoutMillis);
        } else {
            transport = commFactory.getTransport(sd.getSid(), timeoutMillis < 0 ? 0 : timeoutMillis);
        }
        return new TTransportExtended(transport, commFactory.getCommunicationChannelId());
    }

    /**
     * Both conditions are required: the flags must include REQUIRE_DEVICE and the access level
     * must include LOCAL.
     */
    private boolean isBridgeService(@NonNull Description sd) {
        return ThriftEnumBitFieldUtil.contains(sd.getFlags(), Flags.REQUIRE_DEVICE)
                && ThriftEnumBitFieldUtil.contains(sd.getAccessLevel(), AccessLevel.LOCAL);
    }

    /**
     * Wraps the local service's internal transport in a TBridgeTransport carrying the target
     * device. When no internal factory is found, it returns a wrapper whose transport and channel
     * are both null, not null itself.
     */
    private TTransportExtended getTransportForBridgeService(Device device, Description sd, int connectTimeoutMillis,
                                                            Set<String> excludedTransports) throws TTransportException {
        TTransportExtended internalTransport = getInternalTransport(sd, null, connectTimeoutMillis, excludedTransports);
        if (internalTransport != null) {
            return new TTransportExtended(new TBridgeTransport(internalTransport.transport, device), internalTransport.commID);
        }
        return new TTransportExtended(null, null);
    }

    /**
     * dest is read immediately and must be non-null. Each path returns a wrapper; a failed lookup
     * shows up as a null transport carrying the requested channel.
     */
    @Nullable
    private TTransportExtended getTransportForStandardService(@Nullable ConnectionInfo dest, @NonNull Description sd, @Nullable String channel, @Nullable String type, int connectTimeoutMillis, int readTimeoutMillis, @Nullable ConnectionOptions connectionOptions, @Nullable Set<String> excludedTransports) throws TTransportException {
        TTransportExtended internalTransport;
        boolean secure = false;
        String associatedCommId = null;
        String connectionMetadata = null;
        Device destination = dest.getDestination();
        if (isLocalDevice(destination)) {
            Log.debug(TAG, String.format("Get transport for local device %s", new Object[]{sd.getSid()}));
            internalTransport = getInternalTransport(sd, channel, connectTimeoutMillis, excludedTransports);
        } else {
            Log.debug(TAG, String.format("Get transport for remote device %s", new Object[]{sd.getSid() + "; channel:" + channel}));
            // Only the remote branch can set secure; a local transport is always given the plain
            // wrapper below.
            secure = WhisperLinkUtil.connectionRequiresEncryption(sd.getSecurity());
            internalTransport = getExternalTransport(destination, channel, connectTimeoutMillis, readTimeoutMillis, secure, excludedTransports);
            if (internalTransport != null) {
                // The associated data-channel id is computed only once an external transport has
                // been obtained.
                associatedCommId = extractAssociatedTransportId(connectionOptions);
            }
        }
        if (internalTransport == null) {
            return new TTransportExtended(null, channel);
        }
        // Connection metadata is filled only when the chosen id names an external factory and the
        // source device has a route on that same id; otherwise it stays null.
        TExternalCommunicationChannelFactory channelFactory = getPlatformManager().getExternalChannel(internalTransport.commID);
        Device source = dest.getSource();
        if (!(channelFactory == null || source == null || source.getRoutesSize() <= 0
                || !source.getRoutes().containsKey(internalTransport.commID))) {
            connectionMetadata = channelFactory.getConnectionMetadata((Route) source.getRoutes().get(internalTransport.commID));
        }
        TTransport transport = internalTransport.transport;
        // Already layered and object-cache transports pass through unwrapped. When secure is set
        // but the feature is missing, the plain TWhisperLinkTransport is used instead.
        if (shouldWrapTransport(transport)) {
            if (PlatformManager.getPlatformManager().isFeatureSupported(SecureTransportFeature.class) && secure) {
                transport = PlatformManager.getPlatformManager().getFeature(SecureTransportFeature.class)
                        .getSecureWhisperLinkTransport(transport, associatedCommId, sd, source, destination, internalTransport.commID,
                                type, dest.getSourceServicesHash(), dest.getConnectionInfoVersion(), connectionMetadata,
                                source.getAccountHint(), WhisperLinkUtil.getAmazonDeviceType(source));
            } else {
                transport = new TWhisperLinkTransport(transport, associatedCommId, sd, source, destination, internalTransport.commID,
                        type, dest.getSourceServicesHash(), dest.getConnectionInfoVersion(), connectionMetadata,
                        source.getAccountHint(), WhisperLinkUtil.getAmazonDeviceType(source));
            }
            // The direct-app-connection request is set on the wrapper just built, so it applies
            // only when wrapping happened.
            if (connectionOptions != null && connectionOptions.isDirectAppConnectionRequested()) {
                ((TWhisperLinkTransport) transport).setDirectAppConnectionRequest(true);
            }
        }
        return new TTransportExtended(transport, internalTransport.commID);
    }

    /**
     * A layered transport is unwrapped to its delegate first, so the channel factory updates the
     * transport it created.
     */
    public void updateTransportConnectionOptions(TTransport transport, String commChannel, TransportOptions options) {
        if (transport instanceof TLayeredTransport) {
            getExternalChannel(commChannel).updateTransport(((TLayeredTransport) transport).getDelegate(), options);
        } else {
            getExternalChannel(commChannel).updateTransport(transport, options);
        }
    }

    /**
     * True only when the transport implements AuthenticationFeature and also reports support at
     * runtime.
     */
    protected static boolean isTransportAuthenticationSupported(TTransport transport) {
        Log.debug(TAG, "isAuthenticationFeatureTransport - transport:" + transport);
        return (transport instanceof AuthenticationFeature) && ((AuthenticationFeature) transport).isAuthenticationSupported();
    }

    /**
     * A null device is treated as local, matching the null-device case in getTransportWithChannel.
     */
    private boolean isLocalDevice(@Nullable Device device) {
        return device == null || WhisperLinkUtil.isLocalDevice(device);
    }

    /**
     * Returns null unless the options ask for a data channel. It then returns the id of the first
     * external factory whose features satisfy the data-channel filter.
     */
    @Nullable
    private String extractAssociatedTransportId(@Nullable ConnectionOptions connectionOptions) {
        if (connectionOptions == null || !connectionOptions.isDataChannelRequested()) {
            return null;
        }

        TransportFeatures.TransportFeaturesFilter dataChFilter = connectionOptions.getDataChannelFilter();
        TExternalCommunicationChannelFactory assocFactory = getFilteredExternalChannelFactory(dataChFilter);
        Log.debug(TAG, "AssociatedFactory obtained :" + assocFactory);

        String assoicatedCommID = null;
        if (assocFactory != null) {
            assoicatedCommID = assocFactory.getCommunicationChannelId();
        }
        Log.debug(TAG, "Associated Id obtained :" + assoicatedCommID);
        return assoicatedCommID;
    }

    /**
     * Layered and object-cache transports already carry their own framing, so they are not wrapped
     * again.
     */
    private boolean shouldWrapTransport(@NonNull TTransport transport) {
        return !(transport instanceof TLayeredTransport) && !(transport instanceof TWpObjectCacheTransport);
    }

    /**
     * The explicit channel, or the default one when empty, wins without checking exclusion or
     * discoverability. Only if that lookup yields null is the first valid factory in ordered-set
     * order taken.
     */
    TInternalCommunicationChannelFactory getInternalChannelFactory(Description sd, String channel, Set<String> excludedTransports) {
        TInternalCommunicationChannelFactory commFactory = getInternalChannelFactoryWithChannel(sd, channel);
        if (commFactory != null) {
            return commFactory;
        }
        Iterator it = getOrderedInternalChannelFactories(excludedTransports).iterator();
        if (it.hasNext()) {
            return (TInternalCommunicationChannelFactory) it.next();
        }
        return null;
    }

    /**
     * An empty channel is replaced by the platform's default internal channel id before the
     * lookup.
     */
    TInternalCommunicationChannelFactory getInternalChannelFactoryWithChannel(Description sd, String channel) {
        if (StringUtil.isEmpty(channel)) {
            channel = getDefaultInternalChannel();
        }
        return getPlatformManager().getInternalChannel(sd, channel);
    }

    /**
     * TreeSet orders factories by their natural ordering, so they must be Comparable, and two that
     * compare equal keep only one entry.
     */
    Set<TInternalCommunicationChannelFactory> getOrderedInternalChannelFactories(Set<String> excludedTransports) {
        Set<TInternalCommunicationChannelFactory> internalChannels = new TreeSet<>();
        for (TInternalCommunicationChannelFactory commFactory : getPlatformManager().getAllInternalChannels()) {
            if (isValidInternalChannel(commFactory, excludedTransports)) {
                internalChannels.add(commFactory);
            }
        }
        return internalChannels;
    }

    private String getDefaultInternalChannel() {
        return PlatformManager.getPlatformManager().getDefaultInternalChannel();
    }

    /**
     * A non-empty channel returns that factory or null, with no fallback to other channels. An
     * empty one takes the first valid factory among the device's routes.
     */
    TExternalCommunicationChannelFactory getExternalChannelFactory(Device dest, String channel, Set<String> excludedTransports) {
        if (dest == null) {
            return null;
        }
        if (!StringUtil.isEmpty(channel)) {
            return getExternalChannelFactoryWithChannel(dest, channel);
        }
        Iterator it = getOrderedExternalChannelFactories(dest, excludedTransports).iterator();
        if (it.hasNext()) {
            return (TExternalCommunicationChannelFactory) it.next();
        }
        return null;
    }

    /**
     * Requires only that the device has a route under this key; it does not check readiness or
     * exclusion.
     */
    TExternalCommunicationChannelFactory getExternalChannelFactoryWithChannel(Device dest, String channel) {
        if (StringUtil.isEmpty(channel) || !isChannelAvailableInDevice(dest, channel)) {
            return null;
        }
        Log.debug(TAG, "Getting external transport for channel:" + channel);
        return getPlatformManager().getExternalChannel(channel);
    }

    /**
     * Candidates come from the destination's route keys. Keys with no registered factory give null
     * and are dropped by the validity check.
     */
    Set<TExternalCommunicationChannelFactory> getOrderedExternalChannelFactories(Device dest, Set<String> excludedTransports) {
        Set<TExternalCommunicationChannelFactory> externalChannels = new TreeSet<>();
        if (dest == null || dest.getRoutesSize() == 0) {
            return externalChannels;
        }
        for (String channel : dest.getRoutes().keySet()) {
            TExternalCommunicationChannelFactory commFactory = getPlatformManager().getExternalChannel(channel);
            Log.debug(TAG, "Getting external transport for channel:" + channel + ": Channel connected? :" + (commFactory != null ? commFactory.isChannelReady() : false) + ": ext channel :" + commFactory);
            if (isValidExternalChannel(dest, commFactory, excludedTransports)) {
                externalChannels.add(commFactory);
            }
        }
        return externalChannels;
    }

    private boolean isChannelAvailableInDevice(Device destination, String channel) {
        return destination != null && destination.getRoutesSize() != 0 && destination.getRoutes().containsKey(channel);
    }

    private boolean isValidInternalChannel(TInternalCommunicationChannelFactory factory, Set<String> excludedTransports) {
        return factory != null && factory.isDiscoverable() && !isChannelExcluded(factory, excludedTransports);
    }

    /**
     * A candidate must exist, report its channel ready, not be excluded, and have a non-null route
     * value on the destination.
     */
    private boolean isValidExternalChannel(Device dest, TExternalCommunicationChannelFactory factory, Set<String> excludedTransports) {
        return factory != null && factory.isChannelReady() && !isChannelExcluded(factory, excludedTransports) && hasValidRoute(dest, factory);
    }

    /**
     * Rejects a route key that is present but mapped to null.
     */
    private boolean hasValidRoute(Device dest, TExternalCommunicationChannelFactory factory) {
        return factory != null && dest.getRoutes().get(factory.getCommunicationChannelId()) != null;
    }

    /**
     * Considers every registered external channel regardless of readiness or discoverability. It
     * returns the first factory, in TreeSet order, whose features satisfy the filter.
     */
    private TExternalCommunicationChannelFactory getFilteredExternalChannelFactory(TransportFeatures.TransportFeaturesFilter filter) {
        if (filter == null) {
            Log.info(TAG, "Filter is null");
            return null;
        }
        Set<TExternalCommunicationChannelFactory> filteredChannels = new TreeSet<>();
        for (TExternalCommunicationChannelFactory channelfactory : PlatformManager.getPlatformManager().getAllExternalChannels()) {
            Log.info(TAG, "Looking at channel :" + (channelfactory != null ? channelfactory.getCommunicationChannelId() : "No id"));
            if (!(channelfactory == null || channelfactory.getTransportFeatures() == null || !channelfactory.getTransportFeatures().satisfiesFilter(filter))) {
                filteredChannels.add(channelfactory);
            }
        }
        Log.debug(TAG, "Associated channels size=" + filteredChannels.size());
        if (filteredChannels.size() > 0) {
            return (TExternalCommunicationChannelFactory) filteredChannels.iterator().next();
        }
        return null;
    }

    /**
     * Instance accessor used by the selection helpers; other methods call the static lookup
     * directly, so overriding this changes only the callers that go through it.
     */
    PlatformManager getPlatformManager() {
        return PlatformManager.getPlatformManager();
    }
}
