/*
 * Builds a Device with extended info, one route under "inet" and an extended protocol version,
 * then checks that it comes back equal from a SerializeUtil round trip and from a ThriftCodec
 * round trip that uses TBinaryProtocol.
 */
package com.amazon.whisperlink.util;

import static org.junit.Assert.assertEquals;

import com.amazon.whisperlink.service.Device;
import com.amazon.whisperlink.service.ExtendedInfo;
import com.amazon.whisperlink.service.Route;
import com.amazon.whisperlink.thrift.ThriftCodec;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.junit.Test;

public class SerializeUtilTest {
    /**
     * Returns a new instance on each call, so every assertion compares a copy against an object
     * that no round trip has touched.
     */
    private static Device device() {
        Device device = new Device("Living room", "uuid-1", 3);
        device.setExInfo(new ExtendedInfo("TV", "4K", "Maker", "M1", "11", "2"));
        Route route = new Route();
        route.ipv4 = "127.0.0.1";
        route.setUnsecurePort(4000);
        device.putToRoutes("inet", route);
        device.setExtProtocolVersion(2);
        return device;
    }

    @Test
    public void deviceComesBackEqualThroughCompactAndBinary() throws Exception {
        Device compactCopy = new Device();
        SerializeUtil.deserialize(compactCopy, SerializeUtil.serialize(device()));
        assertEquals(device(), compactCopy);
        // compareTo must agree with equals on the SerializeUtil copy.
        assertEquals(0, device().compareTo(compactCopy));

        ThriftCodec binary = new ThriftCodec(new TBinaryProtocol.Factory());
        Device binaryCopy = new Device();
        binary.deserialize(binaryCopy, binary.serialize(device()));
        assertEquals(device(), binaryCopy);
        // Reads a value nested in the routes map, not just top-level equality, from the binary
        // copy.
        assertEquals("127.0.0.1", binaryCopy.getRoutes().get("inet").ipv4);
    }
}
