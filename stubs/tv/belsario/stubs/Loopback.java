/*
 * Not a stand-in: what the stand-in servers share. HTTP servers and UDP sockets on a free port of
 * this machine's loopback address (an HTTP server also on another loopback address, 127.0.0.N, a
 * TV's own), and the HTTP reply they send.
 */
package tv.belsario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public final class Loopback {

    /**
     * This machine's loopback address, 127.0.0.1.
     */
    public static final String ADDRESS = InetAddress.getLoopbackAddress().getHostAddress();

    private Loopback() {
    }

    /**
     * An HTTP server on a free port of the loopback address, not started yet.
     */
    public static HttpServer httpServer() throws IOException {
        return httpServer(ADDRESS);
    }

    /**
     * An HTTP server on a free port of the address (127.0.0.N), not started yet.
     */
    public static HttpServer httpServer(String address) throws IOException {
        return HttpServer.create(new InetSocketAddress(address, 0), 0);
    }

    /**
     * The server's base URL, http://address:port.
     */
    public static String url(HttpServer server) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /**
     * Sends the status and the body (UTF-8; an empty body sends none) with its Content-Type,
     * unless that is null.
     */
    public static void reply(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        if (null != contentType) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A UDP socket on a free port of the loopback address; a daemon thread of the name hands each
     * datagram it receives to the receiver, until the socket is closed.
     */
    public static DatagramSocket udpSocket(String name, Consumer<DatagramPacket> receiver) throws IOException {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[4096];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (IOException e) {
                    return;
                }
                receiver.accept(packet);
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return socket;
    }
}
