package com.amazon.whisperlink.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * What the generated structs share: they read and write themselves on a protocol and compare
 * with each other (libthrift's TBase would also want a _Fields enum and field-id accessors).
 */
@SuppressWarnings("rawtypes")
public interface ThriftStruct extends Comparable {
    /**
     * Must accept what write emits, since ThriftCodec round-trips structs through both methods.
     */
    void read(TProtocol iprot) throws TException;

    void write(TProtocol oprot) throws TException;
}
