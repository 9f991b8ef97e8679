/*
 * Writes a five-byte array through MarshalHelper onto a binary protocol over an in-memory buffer,
 * then reads it back through the same protocol as byte[].class and checks that the bytes match,
 * including a zero and a negative byte.
 */
package com.amazon.whisperlink.thrift;

import static org.junit.Assert.assertArrayEquals;

import com.amazon.whisperlink.transport.TMemoryBuffer;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Test;

public class MarshalHelperTest {
    @Test
    public void binaryValueComesBackAsByteArray() throws Exception {
        byte[] data = {1, 2, 3, 0, -1};
        TBinaryProtocol protocol = new TBinaryProtocol(new TMemoryBuffer(32));
        MarshalHelper.writeElement(protocol, byte[].class, data);
        // The read consumes what writeElement just left in the buffer, so the same protocol object
        // serves both directions.
        Object read = MarshalHelper.readElement(protocol, (byte) 11, byte[].class);
        assertArrayEquals(data, (byte[]) read);
    }
}
