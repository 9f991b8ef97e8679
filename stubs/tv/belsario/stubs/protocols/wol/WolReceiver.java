/*
 * Stand-in for the sleeping TVs' network cards (devices), on this machine: receives Wake-on-LAN
 * packets by UDP and keeps the MAC address of each well-formed magic packet (6 bytes 0xff, then
 * the MAC 16 times), in the order they came.
 */
package tv.belsario.stubs.protocols.wol;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import tv.belsario.stubs.Loopback;

/**
 * Only exactly 102 bytes count here, unlike a real card, which finds the sequence inside a longer
 * frame.
 */
public class WolReceiver implements AutoCloseable {

    private final DatagramSocket socket;
    private final List<String> woken = new ArrayList<>();

    public WolReceiver() throws IOException {
        socket = Loopback.udpSocket("WolReceiver", this::receive);
    }

    /**
     * The port to give the SDK's Wake-on-LAN port setting (the address is 127.0.0.1).
     */
    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * The MACs woken so far, as aa:bb:cc:dd:ee:ff.
     */
    public synchronized List<String> getWoken() {
        return new ArrayList<>(woken);
    }

    @Override
    public void close() {
        socket.close();
    }

    private void receive(DatagramPacket packet) {
        String mac = macOf(packet.getData(), packet.getLength());
        if (null != mac) {
            synchronized (this) {
                woken.add(mac);
            }
        }
    }

    private static String macOf(byte[] data, int length) {
        if (length != 102) {
            return null;
        }
        for (int i = 0; i < 6; i++) {
            if (data[i] != (byte) 0xff) {
                return null;
            }
        }
        for (int i = 12; i < length; i++) {
            if (data[i] != data[6 + (i - 6) % 6]) {
                return null;
            }
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 6; i < 12; i++) {
            mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", data[i] & 0xff));
        }
        return mac.toString();
    }
}
