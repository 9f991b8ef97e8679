/*
 * Base for bridge services: getTargetDevice takes the transport of the current call from the
 * server and, when that transport is a TBridgeTransport, returns its target device; otherwise it
 * returns null.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.Description;
import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.transport.TBridgeTransport;

import org.apache.thrift.transport.TTransport;

public abstract class DefaultBridgeService extends DefaultService {
    protected DefaultBridgeService(String sid) {
        super(sid);
    }

    protected DefaultBridgeService(Description description) {
        super(description);
    }

    public Device getTargetDevice() {
        TTransport transport = WPServer.getCurrentTransport();
        if (transport instanceof TBridgeTransport) {
            return ((TBridgeTransport) transport).getTargetDevice();
        }
        return null;
    }
}
