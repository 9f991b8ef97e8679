package com.amazon.whisperlink.transport;

import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.util.NetworkStateSnapshot;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Factory for channels that reach other devices, also mapping between routes, transports and
 * connection metadata.
 */
public interface TExternalCommunicationChannelFactory extends TCommunicationChannelFactory {


    /**
     * Zero is the default timeout for external transports.
     */
    public static final int DEFAULT_EXTERNAL_TIMEOUT = 0;

    public TServerTransport getSecureServerTransport() throws TTransportException;

    public TServerTransport getServerTransport() throws TTransportException;

    public TTransport getTransport(TransportOptions options) throws TTransportException;

    public TTransport getSecureTransport(TransportOptions options) throws TTransportException;

    public void updateTransport(TTransport transport, TransportOptions options);

    public Route getLocalConnInfo() throws TTransportException;

    public Route parseRoute(String route) throws TTransportException;

    public String getLocalTransportConnInfo(TTransport transport) throws TTransportException;

    /**
     * isLocal selects the connection info for the local side rather than the externally reachable
     * one.
     */
    public String getServerTransportConnInfo(TServerTransport transport, boolean isLocal) throws TTransportException;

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
    public Route getRouteFromConnectionMetadata(String metadata, TTransport transport);

}
