/*
 * Decodes a byte array into an instance of a given Thrift struct class, using a supplied protocol
 * factory or the binary protocol by default.
 */
package com.amazon.whisperlink.thrift;

import org.apache.thrift.TException;

import java.io.ByteArrayInputStream;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocolFactory;

public class Deserializer<T> {
    private final TProtocolFactory mProtocolFactory;
    public Deserializer() {
        // The default protocol factory is TBinaryProtocol.Factory.
        this(new TBinaryProtocol.Factory());
    }
    public Deserializer(TProtocolFactory protocolFactory) {
        mProtocolFactory = protocolFactory;
    }
    /**
     * The whole buffer is read as one struct (type 12) through a stream transport, with a protocol
     * obtained from the factory on each call.
     */
    public T deserialize(Class<T> resultType, byte[] responseBody) throws TException {
        return (T) MarshalHelper.readElement(mProtocolFactory.getProtocol(
               new org.apache.thrift.transport.TIOStreamTransport(new ByteArrayInputStream(responseBody))), (byte) 12, resultType);
    }
}
