package com.amazon.whisperlink.transport;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Placeholder server side: listening and closing do nothing, and every accept fails.
 */
public class TWpObjectCacheServerTransport extends e {
    @Override
    public void listen() throws h {
    }

    @Override
    public void close() {
    }

    @Override
    protected g acceptImpl() throws h {
        throw new h("Can't accept connections with this transport.");
    }
}
