package com.amazon.whisperlink.transport;

import java.util.Hashtable;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

/**
 * TTransport that can simply store references in mem.
 * 
 * This will allow two services in the same JVM to talk through a shared
 * Processor rather than through a connection.
 * 
 */
public class TWpObjectCacheTransport extends TTransport {
    /**
     * Shared across the whole JVM and keyed by service name; setting the same service again
     * replaces the old entry. Hashtable rejects null keys and values.
     */
    private static final Hashtable<String, Object> procImplCache = new Hashtable<String, Object>();
    private String service;

    static public void setProcImpl(String service, Object procImpl) {
        procImplCache.put(service, procImpl);
    }

    static public void removeProcImpl(String service) {
        procImplCache.remove(service);
    }

    static public Object getProcessor(String service) {
        return procImplCache.get(service);
    }

    public TWpObjectCacheTransport(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    @Override
    public boolean isOpen() {
        // Always reports open because there is no underlying connection.
        return true;
    }

    @Override
    public void open() throws TTransportException {
        // Assume open
    }

    @Override
    public void close() {
        // N/A
    }

    @Override
    public int read(byte[] buf, int off, int len) throws TTransportException {
        // No bytes ever flow; callers must get the processor with getProcessor instead of using
        // read or write.
        throw new TTransportException("Should not be read!!");
    }

    @Override
    public void write(byte[] buf, int off, int len) throws TTransportException {
        throw new TTransportException("Should not be written to!!");
    }
}
