package com.amazon.whisperlink.transport;

import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Interface to be implemented to perform an action on completion of handshake.
 */
public interface HandshakeCompleteHandler {
    /**
     * Handle a handshake completion.
     *
     * @param transport the transport on which the handshake happened
     * @throws h if an error happens
     */
    void handleHandshakeComplete(g transport) throws h;
}
