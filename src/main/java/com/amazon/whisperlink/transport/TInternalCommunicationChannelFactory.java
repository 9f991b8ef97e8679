/*
 * Factory contract for internal channels. Each transport is addressed by a uuid string plus an int
 * timeout, with plain and secure variants of both server and client transports.
 */
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface TInternalCommunicationChannelFactory extends TCommunicationChannelFactory {


    public static final int DEFAULT_INTERNAL_TIMEOUT = 0;

    public TServerTransport getSecureServerTransport(String uuid, int timeout) throws TTransportException;

    public TServerTransport getServerTransport(String uuid, int timeout) throws TTransportException;

    public TTransport getTransport(String uuid, int timeout) throws TTransportException;

    public TTransport getSecureTransport(String uuid, int timeout) throws TTransportException;

}
