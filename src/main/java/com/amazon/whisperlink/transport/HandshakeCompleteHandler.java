package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * Interface to be implemented to perform an action on completion of handshake.
 */
public interface HandshakeCompleteHandler {
    /**
     * Handle a handshake completion.
     *
     * @param transport the transport on which the handshake happened
     * @throws TTransportException if an error happens
     */
    void handleHandshakeComplete(TTransport transport) throws TTransportException;
}
