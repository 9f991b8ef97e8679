/*
 * Stand-in for the cloud message relay the sync channel goes through (the config names it a
 * PubNub channel; the service can't be had). A WebSocket server on this machine's loopback
 * address: a client joins a channel by opening ws://host:port/channels/{channel id} (the id
 * URL-encoded), and every text frame it sends is passed to all the other clients on that channel.
 * Point the SDK's setting tv.belsario.sync.url at getUrl().
 */
package tv.belsario.stubs.sync;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class SyncRelay extends WebSocketServer implements AutoCloseable {

    private static final String CHANNELS = "/channels/";

    private final Map<String, Set<WebSocket>> channels = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /**
     * Starts relaying on a free port of the loopback address.
     */
    public SyncRelay() throws InterruptedException {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        setDaemon(true);
        start();
        if (!started.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("The relay did not start");
        }
    }

    /**
     * The address to give the SDK's relay setting.
     */
    public String getUrl() {
        return "ws://" + getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String path = socket.getResourceDescriptor();
        if (null == path || !path.startsWith(CHANNELS) || path.length() == CHANNELS.length()) {
            socket.close(1008, "No channel in " + path);
            return;
        }
        String channel;
        try {
            channel = URLDecoder.decode(path.substring(CHANNELS.length()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        socket.setAttachment(channel);
        channels.computeIfAbsent(channel, c -> new CopyOnWriteArraySet<>()).add(socket);
    }

    @Override
    public void onMessage(WebSocket socket, String frame) {
        String channel = socket.getAttachment();
        Set<WebSocket> members = null != channel ? channels.get(channel) : null;
        if (null == members) {
            return;
        }
        for (WebSocket member : members) {
            // Unlike PubNub, which also delivers a message to a sender subscribed to the channel,
            // the sender gets no copy here.
            if (member != socket && member.isOpen()) {
                member.send(frame);
            }
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        String channel = socket.getAttachment();
        Set<WebSocket> members = null != channel ? channels.get(channel) : null;
        if (null != members) {
            members.remove(socket);
        }
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        if (null == socket) {
            started.countDown();
        }
    }

    @Override
    public void close() throws InterruptedException {
        stop(1000);
    }
}
