/*
 * A server transport that never accepts: listen and close do nothing and acceptImpl always throws,
 * so servers on the cache channel never receive connections.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TWpObjectCacheServerTransport extends TServerTransport {
    @Override
    public void listen() throws TTransportException {
    }

    @Override
    public void close() {
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        throw new TTransportException("Can't accept connections with this transport.");
    }
}
