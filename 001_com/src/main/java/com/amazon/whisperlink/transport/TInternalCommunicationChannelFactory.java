package com.amazon.whisperlink.transport;

import org.a.a.d.e;
import org.a.a.d.g;
import org.a.a.d.h;

/**
 * Factory for channels between services on the same device, addressed by service uuid.
 */
public interface TInternalCommunicationChannelFactory extends TCommunicationChannelFactory {


    /**
     * Zero is the default timeout for internal transports.
     */
    public static final int DEFAULT_INTERNAL_TIMEOUT = 0;

    public e getSecureServerTransport(String uuid, int timeout) throws h;

    public e getServerTransport(String uuid, int timeout) throws h;

    public g getTransport(String uuid, int timeout) throws h;

    public g getSecureTransport(String uuid, int timeout) throws h;

}
