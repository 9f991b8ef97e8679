/*
 * Stand-in for the SSDP side of the TVs on a network (the TVs are devices that can't be had). A
 * UDP socket on this machine's loopback address hears the SDK's M-SEARCH requests (its address
 * and port are what the settings tv.belsario.ssdp.address and tv.belsario.ssdp.port point at),
 * and every stand-in TV added to it that offers the searched target answers, each from its own
 * loopback address. It counts the searches it heard by target.
 */
package tv.belsario.stubs.discovery;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.belsario.stubs.Loopback;

public class SsdpResponder implements AutoCloseable {

    private final DatagramSocket socket;
    private final List<StandInTv> tvs = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> searches = new ConcurrentHashMap<>();

    /**
     * Starts listening on a free port of the loopback address.
     */
    public SsdpResponder() throws IOException {
        socket = Loopback.udpSocket("ssdp-responder", this::serve);
    }

    public String getAddress() {
        return socket.getLocalAddress().getHostAddress();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /**
     * The TV is on this network from now on.
     */
    public void add(StandInTv tv) {
        tvs.add(tv);
    }

    /**
     * How many M-SEARCH requests for the search target were heard.
     */
    public int getSearchCount(String searchTarget) {
        Integer count = searches.get(searchTarget);
        return null == count ? 0 : count;
    }

    private void serve(DatagramPacket packet) {
        String st = searchTarget(new String(packet.getData(), packet.getOffset(), packet.getLength(),
                StandardCharsets.UTF_8));
        if (null == st) {
            return;
        }
        searches.merge(st, 1, Integer::sum);
        for (StandInTv tv : tvs) {
            tv.answerSearch(st, packet.getSocketAddress());
        }
    }

    /**
     * The ST of an M-SEARCH that asks to discover ("ssdp:discover"); null for any other message.
     */
    private static String searchTarget(String message) {
        String[] lines = message.split("\r?\n");
        if (!lines[0].trim().toUpperCase(Locale.US).startsWith("M-SEARCH ")) {
            return null;
        }
        String st = null;
        boolean discover = false;
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon).trim().toUpperCase(Locale.US);
            String value = line.substring(colon + 1).trim();
            if ("ST".equals(name)) {
                st = value;
            } else if ("MAN".equals(name)) {
                discover = value.contains("ssdp:discover");
            }
        }
        return discover ? st : null;
    }

    @Override
    public void close() {
        socket.close();
    }
}
