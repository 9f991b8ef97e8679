package tv.belsario.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.SsdpDevice;
import tv.belsario.utils.Logger;

/**
 * The SSDP sockets: M-SEARCH requests go out to the SSDP group from a unicast socket, which also
 * receives the answers; a second socket joined to the group hears announcements (NOTIFY) and
 * answers sent to the group. The group address and port are read from the system properties
 * tv.belsario.ssdp.address and tv.belsario.ssdp.port (default 239.255.255.250:1900); a
 * non-multicast address (e.g. 127.0.0.1, for a responder on this machine) searches by unicast
 * only.
 */
public class SsdpSocket {

    private static final String TAG = SsdpSocket.class.getSimpleName();

    public static final String ADDRESS_PROPERTY = "tv.belsario.ssdp.address";
    public static final String PORT_PROPERTY = "tv.belsario.ssdp.port";
    private static final String DEFAULT_ADDRESS = "239.255.255.250";
    private static final int DEFAULT_PORT = 1900;
    /**
     * MX lets each responder delay its answer by a random time of up to 2 seconds, so answers keep
     * arriving after sendSearch returns.
     */
    private static final int MX_SECONDS = 2;
    /**
     * A datagram longer than 4096 bytes is cut to this size on receive, and only the kept part is
     * parsed.
     */
    private static final int BUFFER_SIZE = 4096;

    private InetAddress groupAddress;
    private int groupPort;
    private DatagramSocket unicastSocket;
    private MulticastSocket multicastSocket;

    public SsdpSocket() {
    }

    public void open() throws Exception {
        // Both properties are read on every open, so a changed value only applies after close and
        // open; a malformed port makes open throw NumberFormatException.
        groupAddress = InetAddress.getByName(System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS));
        groupPort = Integer.parseInt(System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));

        // Bound to any free local port; answers to an M-SEARCH come back to this port, not to the
        // group port.
        unicastSocket = new DatagramSocket();

        if (groupAddress.isMulticastAddress()) {
            // MulticastSocket enables address reuse, so it can bind the group port alongside other
            // SSDP listeners on the same host.
            multicastSocket = new MulticastSocket(groupPort);
            multicastSocket.joinGroup(groupAddress);
        }
        Logger.d(TAG, "Opened SSDP sockets for " + groupAddress.getHostAddress() + ":" + groupPort);
    }

    public void close() {
        if (null != multicastSocket) {
            try {
                multicastSocket.leaveGroup(groupAddress);
            } catch (IOException e) {
                Logger.v(TAG, "leaveGroup failed " + e);
            }
            multicastSocket.close();
            // Both fields are nulled, so close can run twice and later send or receive calls throw
            // IOException instead of NullPointerException.
            multicastSocket = null;
        }
        if (null != unicastSocket) {
            unicastSocket.close();
            unicastSocket = null;
        }
    }

    /**
     * Sends one M-SEARCH for the search target to the SSDP group.
     */
    public void sendSearch(String st) throws IOException {
        // Read once into a local, so a close on another thread after the check cannot turn into a
        // NullPointerException here.
        DatagramSocket socket = unicastSocket;
        if (null == socket) {
            throw new IOException("SSDP socket not open");
        }
        String request = "M-SEARCH * HTTP/1.1\r\n"
                + "HOST: " + groupAddress.getHostAddress() + ":" + groupPort + "\r\n"
                + "MAN: \"ssdp:discover\"\r\n"
                + "MX: " + MX_SECONDS + "\r\n"
                + "ST: " + st + "\r\n"
                + "\r\n";
        byte[] data = request.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, groupAddress, groupPort));
    }

    /**
     * Waits for the next packet sent to the group; null when it is no device answer or
     * announcement (e.g. another M-SEARCH, a byebye).
     */
    public SsdpDevice receiveMulticast() throws IOException {
        MulticastSocket socket = multicastSocket;
        if (null == socket) {
            throw new IOException("SSDP multicast socket not open");
        }
        SsdpDevice device = receive(socket);
        if (null != device) {
            // Records that the device was heard on the group socket.
            device.multicastSupported = true;
        }
        return device;
    }

    /**
     * Waits for the next answer to our searches; null when the packet is no device answer.
     */
    public SsdpDevice receiveUnicast() throws IOException {
        DatagramSocket socket = unicastSocket;
        if (null == socket) {
            throw new IOException("SSDP socket not open");
        }
        SsdpDevice device = receive(socket);
        if (null != device) {
            // Records that the device answered on the search socket.
            device.unicastSupported = true;
        }
        return device;
    }

    private SsdpDevice receive(DatagramSocket socket) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        socket.receive(packet);
        // Offset and length limit decoding to the bytes received, not the whole buffer.
        String message = new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
        return parse(message, packet.getAddress().getHostAddress());
    }

    /**
     * A device from a search answer (HTTP/1.1 200, target in ST) or an alive announcement
     * (NOTIFY, target in NT); null for anything else.
     */
    static SsdpDevice parse(String message, String srcAddr) {
        // Accepts CRLF or bare LF line ends. split drops trailing empty strings, so the array is
        // empty only for a message made of nothing but line breaks.
        String[] lines = message.split("\r?\n");
        if (lines.length == 0) {
            return null;
        }
        String startLine = lines[0].trim().toUpperCase(Locale.US);
        // Only an HTTP/1.1 200 status counts as an answer; other versions and statuses return
        // null.
        boolean answer = startLine.startsWith("HTTP/1.1 200");
        boolean notify = startLine.startsWith("NOTIFY");
        if (!answer && !notify) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.put(lines[i].substring(0, colon).trim().toUpperCase(Locale.US), lines[i].substring(colon + 1).trim());
            }
        }
        // A NOTIFY with no NTS, or with ssdp:byebye, yields no device.
        if (notify && !"ssdp:alive".equalsIgnoreCase(headers.get("NTS"))) {
            return null;
        }
        String st = headers.get(answer ? "ST" : "NT");
        if (null == st) {
            return null;
        }
        return new SsdpDevice(st, srcAddr, value(headers, "SERVER"), value(headers, "USN"), value(headers, "LOCATION"));
    }

    private static String value(Map<String, String> headers, String name) {
        String value = headers.get(name);
        // Missing and empty headers both become DeviceContext.DEFAULT_VALUE, so these three device
        // fields are never null.
        return null == value || value.isEmpty() ? DeviceContext.DEFAULT_VALUE : value;
    }
}
