/*
 * Contract for a processor the server hosts. It supplies a TProcessor, a Description and a
 * connection timeout, answers per channel factory whether to allow a transport, and receives
 * initialize and server start and stop hooks.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;

import org.apache.thrift.TProcessor;

public interface WPProcessor extends DataProvider {

    public enum TransportPermission {
        ALLOW,
        DENY,
        DEFAULT
    }

    TransportPermission allowTransport(TInternalCommunicationChannelFactory tInternalCommunicationChannelFactory);

    TProcessor createProcessor();

    int getConnectionTimeout();

    Description getDescription();

    Object getProcessorImpl();

    void initialize();

    void onServerStart();

    void onServerStop();
}
