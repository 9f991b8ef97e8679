/*
 * Makes one SimplePlayer call end to end over the in-memory transport. A dynamic proxy implements
 * SimplePlayer.Iface and a Processor wraps it. A server transport and a client transport are
 * created on one shared manager with the same name and port, and the accepted transport is handed
 * to a thread that processes a single request. The main thread sends getStatus through a
 * SimplePlayer.Client, then checks that the answer equals the proxy's status and that process
 * returned true.
 */
package com.amazon.whisperlink.transport.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.whisperlink.service.fling.media.SimplePlayer;
import com.amazon.whisperlink.service.fling.media.SimplePlayerCondition;
import com.amazon.whisperlink.service.fling.media.SimplePlayerState;
import com.amazon.whisperlink.service.fling.media.SimplePlayerStatus;

import java.lang.reflect.Proxy;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemoryTransportClientTest {
    @Test
    public void clientGetsStatusFromProcessorOverMemoryTransport() throws Exception {
        final SimplePlayerStatus status = new SimplePlayerStatus(SimplePlayerState.PLAYING, SimplePlayerCondition.GOOD);
        // Only getStatus is answered; any other method name throws UnsupportedOperationException
        // inside the processor.
        SimplePlayer.Iface player = (SimplePlayer.Iface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SimplePlayer.Iface.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getStatus")) {
                        return status;
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
        final SimplePlayer.Processor<SimplePlayer.Iface> processor = new SimplePlayer.Processor<>(player);

        TWpMemoryServerTransportManager manager = new TWpMemoryServerTransportManager();
        TWpMemoryServerTransport server = new TWpMemoryServerTransport(manager, "player", 5000);
        server.listen();
        // The client is opened on the same manager, name and port that the server listens on, and
        // only then does this thread call accept.
        TWpMemoryTransport client = new TWpMemoryTransport(manager, "player", 5000, true);
        client.open();
        final TTransport served = server.accept();
        // A one-element array lets the lambda store process's result, because a lambda can capture
        // only effectively final locals.
        final boolean[] processed = new boolean[1];
        Thread serverThread = new Thread(() -> {
            try {
                // Both the input and the output protocol wrap the one accepted transport, and
                // process handles one request on it.
                processed[0] = processor.process(new TBinaryProtocol(served), new TBinaryProtocol(served));
            } catch (Exception e) {
                // Runnable.run cannot throw checked exceptions, so they are rethrown unchecked,
                // which ends the server thread.
                throw new RuntimeException(e);
            }
        });
        serverThread.start();

        TBinaryProtocol protocol = new TBinaryProtocol(client);
        SimplePlayerStatus answer = new SimplePlayer.Client(protocol, protocol).getStatus();
        // The join waits at most 5000 ms, so a stuck server thread cannot hang the test; once the
        // thread has ended, its write to processed is visible here.
        serverThread.join(5000);

        assertEquals(status, answer);
        assertTrue(processed[0]);
        client.close();
        server.close();
    }
}
