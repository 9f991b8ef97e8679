/*
 * A processor that can also register itself with a registrar for a list of transports.
 */
package com.amazon.whisperlink.services;

import com.amazon.whisperlink.service.Registrar;

import java.util.List;

import org.apache.thrift.TException;

public interface WPService extends WPProcessor {
    void register(Registrar.Iface iface, List<String> list) throws TException;
}
