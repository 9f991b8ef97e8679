/*
 * Accepts each connection from the underlying server transport and wraps it in a server-mode
 * TBridgeTransport. The wrapper is opened before it is returned, so the sender's Device handshake
 * has already been read when the server sees the connection.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Server Transport for the TBridgeTransport.
 */
public class TBridgeServerTransport extends TLayeredServerTransport {

    public TBridgeServerTransport(TServerTransport delegate) {
        super(delegate);
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        TBridgeTransport transport = new TBridgeTransport(underlying.accept());
        transport.open();
        return transport;
    }
}
