package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Factory for channels that reach other devices, also mapping between routes, transports and
 * connection metadata.
 */
public interface TExternalCommunicationChannelFactory extends TCommunicationChannelFactory {


    /**
     * Zero is the default timeout for external transports.
     */
    public static final int DEFAULT_EXTERNAL_TIMEOUT = 0;

    public e getSecureServerTransport() throws h;

    public e getServerTransport() throws h;

    public g getTransport(TransportOptions options) throws h;

    public g getSecureTransport(TransportOptions options) throws h;

    public void updateTransport(g transport, TransportOptions options);

    public Route getLocalConnInfo() throws h;

    public Route parseRoute(String route) throws h;

    public String getLocalTransportConnInfo(g transport) throws h;

    /**
     * isLocal selects the connection info for the local side rather than the externally reachable
     * one.
     */
    public String getServerTransportConnInfo(e transport, boolean isLocal) throws h;

    public void onNetworkEvent(NetworkStateSnapshot nss);

    public boolean isChannelReady();

    /**
     * Whether the channel is available while going into sleep mode.
     * 
     * @return true or false
     */
    public boolean isAvailableOnSleep();

    /**
     * Create a metadata representation of this route
     *
     * @param localRoute The route to the local device
     * @return The connection metadata representation of the route.
     */
    public String getConnectionMetadata(Route localRoute);

    /**
     * Create a route instance from a connection metadata representation of the
     * route.
     *
     * @param metadata The connection metadata
     * @param transport The transport that this metadata is built upon
     *
     * @return The route to the local device
     */
    public Route getRouteFromConnectionMetadata(String metadata, g transport);

}
