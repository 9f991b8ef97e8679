package com.amazon.whisperlink.thrift;

import com.amazon.whisperplay.thrift.TException;

import java.io.ByteArrayInputStream;

import org.a.a.b.b;
import org.a.a.b.l;

/**
 * Turns a serialized byte array back into one Thrift struct of the given class.
 */
public class Deserializer<T> {
    private final l mProtocolFactory;
    public Deserializer() {
        // The default protocol factory is b.a.
        this(new b.a());
    }
    public Deserializer(l protocolFactory) {
        mProtocolFactory = protocolFactory;
    }
    public T deserialize(Class<T> resultType, byte[] responseBody) throws TException {
        // The whole body is read as a single struct, type 12.
        return (T) MarshalHelper.readElement(mProtocolFactory.getProtocol(
               new org.a.a.d.b(new ByteArrayInputStream(responseBody))), (byte) 12, resultType);
    }
}
