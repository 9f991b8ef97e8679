package com.amazon.whisperlink.thrift.impl;

import com.amazon.whisperplay.ServiceEndpoint;

import java.io.IOException;

/**
 * Turns a {@link ServiceEndpoint} into the text that goes over the wire in its place, and back.
 */
public interface EndpointSerializer {
    String serialize(ServiceEndpoint endpoint) throws IOException;

    /**
     * Must accept the text that serialize returns and give back an equivalent endpoint.
     */
    ServiceEndpoint deserialize(String data) throws IOException;
}
