/*
 * Base decorator that keeps an underlying server transport and forwards listen, close, accept and
 * interrupt to it. Subclasses override acceptImpl to wrap each accepted transport, as
 * TBridgeServerTransport does.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TLayeredServerTransport extends TServerTransport {
    protected TServerTransport underlying;

    public TLayeredServerTransport(TServerTransport t) {
        this.underlying = t;
    }

    public void listen() throws TTransportException {
        underlying.listen();
    }

    public void close() {
        underlying.close();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        // Goes through the underlying transport's public accept so its own accept logic runs;
        // subclasses replace this to add a layer.
        return underlying.accept();
    }

    @Override
    public void interrupt() {
        underlying.interrupt();
    }

    public TServerTransport getUnderlying() {
        return underlying;
    }
}
