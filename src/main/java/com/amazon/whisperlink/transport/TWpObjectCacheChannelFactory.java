/*
 * Supplies the in-process channel with the id cache. Each client request gets a new
 * TWpObjectCacheTransport naming the service, and every server request gets one shared server
 * transport that never accepts connections. The secure and plain variants behave the same, and
 * connectTimeout is ignored.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TWpObjectCacheChannelFactory implements TInternalCommunicationChannelFactory {
    private static final int PRIORITY = 1;

    public static final String COMM_CHANNEL_ID = "cache";

    /**
     * Static, so all factory instances share it; it is created on the first server-transport
     * request and reused after that.
     */
    private static TWpObjectCacheServerTransport gblServerTrans;

    private TransportFeatures features;

    public TWpObjectCacheChannelFactory() {}

    @Override
    public boolean isDiscoverable() {
        return true;
    }

    public String getCommunicationChannelId() {
        return COMM_CHANNEL_ID;
    }

    private static TServerTransport getServerTrans() {
        if (gblServerTrans == null) {
            gblServerTrans = new TWpObjectCacheServerTransport();
        }
        return gblServerTrans;
    }

    public TServerTransport getSecureServerTransport(String service, int connectTimeout) throws TTransportException {
        return getServerTrans();
    }

    public TServerTransport getServerTransport(String service, int connectTimeout) throws TTransportException {
        return getServerTrans();
    }

    public TTransport getTransport(String service, int connectTimeout) throws TTransportException {
        return new TWpObjectCacheTransport(service);
    }

    public TTransport getSecureTransport(String service, int connectTimeout) throws TTransportException {
        return new TWpObjectCacheTransport(service);
    }

    public void start() {
    }

    public void stop() {
    }

    public TransportFeatures getTransportFeatures() {
        if (features == null) {
            features = new TransportFeatures();
            // compareTo orders this channel against others through TransportFeatures, using this
            // priority of 1.
            features.setPriority(PRIORITY);
        }
        return features;
    }

    public int compareTo(TCommunicationChannelFactory target) {
        return getTransportFeatures().compareTo(target.getTransportFeatures());
    }
}
