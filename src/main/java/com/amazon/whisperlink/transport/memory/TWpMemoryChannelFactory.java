/*
 * Creates in-process client and server transports for the "memory" channel. Every factory instance
 * hands them the same static TWpMemoryServerTransportManager, so a client transport made here can
 * reach a server transport that is listening under the same connInfo string. A timeout of zero or
 * less becomes a three-hour default. The secure variants return the same plain transports. start
 * and stop have nothing to do, and factories are ordered by comparing their TransportFeatures,
 * where only the priority is set here.
 */
package com.amazon.whisperlink.transport.memory;

import com.amazon.whisperlink.transport.TCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;
import com.amazon.whisperlink.transport.TransportFeatures;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;

/**
 * The message channel factory for the memory transport, which is a transport restricted to
 * the same process.
 *
 */
public class TWpMemoryChannelFactory implements TInternalCommunicationChannelFactory {
    private static final String COMM_CHANNEL_ID = "memory";

    /**
     * Static, so it is one registry for the whole process: the only path from a client transport
     * to a listening server transport.
     */
    private static final TWpMemoryServerTransportManager serverTransportManager =
            new TWpMemoryServerTransportManager();

    /**
     * 3 * 3600 * 1000 = 10,800,000 ms, which is three hours.
     */
    private static final int DEFAULT_READ_WRITE_TIMEOUT = 3 * 3600 * 1000;

    private static final int PRIORITY = 1;

    @Override
    public boolean isDiscoverable() {
        return true;
    }

    @Override
    public String getCommunicationChannelId() {
        return COMM_CHANNEL_ID;
    }

    @Override
    public TTransport getTransport(String connInfo,
            int socketTimeout) {
        // A caller passing 0, for example, gets 10,800,000 ms instead of an immediate or unbounded
        // timeout.
        if (socketTimeout <= 0) {
            socketTimeout = DEFAULT_READ_WRITE_TIMEOUT;
        }
        // isClient is true, so open() on this transport builds a peer and hands it to the server
        // registered under connInfo.
        return new TWpMemoryTransport(serverTransportManager, connInfo, socketTimeout, true);
    }

    @Override
    public TTransport getSecureTransport(String connInfo,
            int socketTimeout) {
        // No separate secure path exists for this channel; the plain in-process transport is
        // returned.
        return getTransport(connInfo, socketTimeout);
    }

    @Override
    public TServerTransport getServerTransport(String connInfo,
            int socketTimeout) {
        if (socketTimeout <= 0) {
            socketTimeout = DEFAULT_READ_WRITE_TIMEOUT;
        }
        // The server transport is only registered with the manager once listen() is called, not
        // here.
        return new TWpMemoryServerTransport(serverTransportManager, connInfo, socketTimeout);
    }

    @Override
    public TServerTransport getSecureServerTransport(String connInfo,
            int socketTimeout) {
        return getServerTransport(connInfo, socketTimeout);
    }

    @Override
    public void start() {
        // nothing to start since memory message channel does not need to listen on a port.
    }

    @Override
    public void stop() {
        // nothing to stop since memory message channel does not need to listen on a port.
    }

    @Override
    public TransportFeatures getTransportFeatures() {
        // Only the priority is set; every other feature keeps the default of a new
        // TransportFeatures.
        TransportFeatures tf = new TransportFeatures();
        tf.setPriority(PRIORITY);
        return tf;
    }

    @Override
    public int compareTo(TCommunicationChannelFactory o) {
        // Ordering between factories is delegated entirely to the TransportFeatures comparison.
        return getTransportFeatures().compareTo(o.getTransportFeatures());
    }
}
