/*
 * Default WPProcessor behaviour for subclasses, which must still supply createProcessor and
 * getDescription. The transport permission is DEFAULT, the lifecycle hooks do nothing, there is no
 * data path, it is not a data provider, and the connection timeout is 0.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.transport.TInternalCommunicationChannelFactory;

import org.apache.thrift.TProcessor;

public abstract class DefaultProcessor implements WPProcessor {
    protected static final int DEFAULT_CONN_TIMEOUT_IN_MILLIS = 0;

    public abstract TProcessor createProcessor();

    public abstract Description getDescription();

    public WPProcessor.TransportPermission allowTransport(TInternalCommunicationChannelFactory factory) {
        return WPProcessor.TransportPermission.DEFAULT;
    }

    public void onServerStart() {
    }

    public void onServerStop() {
    }

    public String getDataPath(String namespace) {
        return null;
    }

    public boolean isDataProvider() {
        return false;
    }

    public void initialize() {
    }

    public int getConnectionTimeout() {
        return 0;
    }
}
