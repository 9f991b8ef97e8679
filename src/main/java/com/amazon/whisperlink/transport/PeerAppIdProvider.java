package com.amazon.whisperlink.transport;

/**
 * A transport that knows the application id of the peer at its other end (libthrift's
 * TTransport has no such member).
 */
public interface PeerAppIdProvider {
    /**
     * Gives the application id of the connection's remote end.
     */
    String getPeerAppId();
}
