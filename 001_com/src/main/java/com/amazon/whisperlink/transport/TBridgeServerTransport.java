package com.amazon.whisperlink.transport;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Server Transport for the TBridgeTransport.
 */
public class TBridgeServerTransport extends TLayeredServerTransport {

    public TBridgeServerTransport(e delegate) {
        super(delegate);
    }

    @Override
    protected g acceptImpl() throws h {
        // Each accepted connection is opened at once so the Device handshake is read before the
        // transport is handed out.
        TBridgeTransport transport = new TBridgeTransport(underlying.accept());
        transport.open();
        return transport;
    }
}
