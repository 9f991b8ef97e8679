package com.amazon.whisperlink.transport;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Server transport that forwards every call to the wrapped transport; subclasses override
 * acceptImpl to add a layer to each connection.
 */
public class TLayeredServerTransport extends e {
    protected e underlying;

    public TLayeredServerTransport(e t) {
        this.underlying = t;
    }

    public void listen() throws h {
        underlying.listen();
    }

    public void close() {
        underlying.close();
    }

    @Override
    protected g acceptImpl() throws h {
        return underlying.accept();
    }

    @Override
    public void interrupt() {
        underlying.interrupt();
    }

    public e getUnderlying() {
        return underlying;
    }
}
