/*
 * Wraps a Java-WebSocket client and forwards its events to one Listener. Open becomes onConnect,
 * and text and binary frames become the two onMessage overloads. Close becomes onDisconnect.
 * Library errors and failed sends become a BelsarioError with code WEB_SOCKET_ERROR. connect
 * returns at once; the outcome arrives later on the socket's thread.
 */
package tv.belsario.utils.Async;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.Logger;

/**
 * A WebSocket client (Java-WebSocket). The listener is called on the socket's own thread. A
 * socket connects once; make a new one to reconnect.
 */
public class AsyncWebSocket {

    private static final String TAG = "AsyncWebSocket";

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(BelsarioError error);
    }

    private final Listener listener;
    private final WebSocketClient client;

    /**
     * @param headers extra HTTP headers for the opening handshake, or null
     */
    public AsyncWebSocket(URI uri, final Listener listener, Map<String, String> headers) {
        this.listener = listener;
        this.client = new WebSocketClient(uri, headers) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onConnect();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // Copies only the bytes between position and limit, so the listener gets exactly
                // the frame payload as an array of its own.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                listener.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onDisconnect(code, reason);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(BelsarioError.newError("WEB_SOCKET_ERROR", String.valueOf(e)));
            }
        };
    }

    public void connect() {
        // Returns without waiting; success shows up as onConnect and failure as onError, both on
        // the socket's thread.
        client.connect();
    }

    /**
     * Closes the socket; the listener then hears onDisconnect.
     */
    public void close() {
        client.close();
    }

    public void send(String message) {
        try {
            client.send(message);
        } catch (RuntimeException e) {
            Logger.w(TAG, "Could not send on " + client.getURI() + ": " + e);
            listener.onError(BelsarioError.newError("WEB_SOCKET_ERROR", String.valueOf(e)));
        }
    }
}
