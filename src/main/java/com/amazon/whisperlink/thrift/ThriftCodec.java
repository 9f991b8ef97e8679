package com.amazon.whisperlink.thrift;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocolFactory;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Turns a {@link ThriftStruct} into bytes and back with the given protocol, over a stream
 * transport. Not thread-safe: callers share an instance under a lock.
 */
public class ThriftCodec {
    private final TProtocolFactory protocolFactory;

    public ThriftCodec(TProtocolFactory protocolFactory) {
        this.protocolFactory = protocolFactory;
    }

    public byte[] serialize(ThriftStruct object) throws TException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new transport and protocol are built on every call, so no protocol state carries over
        // between calls, and the whole struct ends up in one byte array.
        object.write(protocolFactory.getProtocol(new TIOStreamTransport(out)));
        return out.toByteArray();
    }

    public void deserialize(ThriftStruct object, byte[] bytes) throws TException {
        // Fills the given struct's fields in place and returns nothing.
        object.read(protocolFactory.getProtocol(new TIOStreamTransport(new ByteArrayInputStream(bytes))));
    }
}
