/*
 * Stand-in for a TV on the network (a device that can't be had). It lives at its own loopback
 * address of this machine (127.0.0.N), answers the SSDP searches for the services it offers
 * (through SsdpResponder) from a UDP socket there, and serves from an HTTP server there what each
 * answer's LOCATION names: the UPnP device description (with the Application-URL header for
 * DIAL), a Roku's ECP device-info at query/device-info, a Samsung TV's multiscreen (MSF) service
 * info as JSON. A LOCATION may also name another server of the TV at its address (a RokuDevice's
 * ECP), and the Application-URL the TV's DIAL server (a DialDevice, a RokuDevice's DIAL). Once
 * turned off it answers nothing.
 */
package tv.belsario.stubs.discovery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class StandInTv implements AutoCloseable {

    public static final String DIAL = "urn:dial-multiscreen-org:service:dial:1";
    public static final String ECP = "roku:ecp";
    public static final String MSF = "urn:samsung.com:service:MultiScreenService:1";

    private static final String DEVICE_INFO = "query/device-info";

    private final String address;
    private final String manufacturer;
    private final String modelName;
    private final String modelNumber;
    private final String friendlyName;
    private String modelDescription;
    private final String uuid = UUID.randomUUID().toString();
    private final String serialNumber = uuid.substring(24).toUpperCase(Locale.US);
    private final String macAddress;

    /**
     * Search target to the path its LOCATION names, in the order offered.
     */
    private final Map<String, String> services = new LinkedHashMap<>();
    private String applicationUrl;

    private final DatagramSocket socket;
    private final HttpServer server;
    private volatile boolean on = true;

    /**
     * @param address the TV's own loopback address, e.g. 127.0.0.2 (devices are told apart by it)
     */
    public StandInTv(String address, String manufacturer, String modelName, String modelNumber,
                     String friendlyName) throws IOException {
        this.address = address;
        this.manufacturer = manufacturer;
        this.modelName = modelName;
        this.modelNumber = modelNumber;
        this.friendlyName = friendlyName;
        byte[] ip = InetAddress.getByName(address).getAddress();
        this.macAddress = String.format("02:00:%02x:%02x:%02x:%02x", ip[0], ip[1], ip[2], ip[3]);
        socket = new DatagramSocket(new InetSocketAddress(address, 0));
        server = HttpServer.create(new InetSocketAddress(address, 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Answers searches for the target with a LOCATION at this path (a path ending in "/" for ECP,
     * whose device-info lies below it), or at this URL of another server of the TV.
     */
    public StandInTv offer(String searchTarget, String path) {
        services.put(searchTarget, path);
        return this;
    }

    /**
     * The DIAL Application-URL (by default /apps/ of this TV's HTTP server).
     */
    public StandInTv applicationUrl(String url) {
        applicationUrl = url;
        return this;
    }

    /**
     * The modelDescription of the UPnP description (by default none), e.g. an LG Netcast TV's.
     */
    public StandInTv modelDescription(String description) {
        modelDescription = description;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * The TV leaves the network: it answers neither searches nor requests any more.
     */
    public void turnOff() {
        on = false;
        socket.close();
        server.stop(0);
    }

    @Override
    public void close() {
        turnOff();
    }

    /**
     * Answers an M-SEARCH heard on the network when this TV offers the target.
     */
    void answerSearch(String searchTarget, SocketAddress to) {
        String path = services.get(searchTarget);
        if (!on || null == path) {
            return;
        }
        String answer = "HTTP/1.1 200 OK\r\n"
                + "CACHE-CONTROL: max-age=1800\r\n"
                + "EXT:\r\n"
                + "LOCATION: " + (path.startsWith("/") ? url(path) : path) + "\r\n"
                + "SERVER: Linux/4.4 UPnP/1.0 StandInTv/1.0\r\n"
                + "ST: " + searchTarget + "\r\n"
                + "USN: uuid:" + uuid + "::" + searchTarget + "\r\n"
                + "\r\n";
        byte[] data = answer.getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(data, data.length, to));
        } catch (IOException e) {
            // turned off meanwhile
        }
    }

    private String url(String path) {
        return Loopback.url(server) + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ecp = services.get(ECP);
        if (null != ecp && path.equals(ecp + DEVICE_INFO)) {
            Loopback.reply(exchange, 200, "text/xml", deviceInfo());
        } else if (path.equals(services.get(MSF))) {
            Loopback.reply(exchange, 200, "application/json", msfInfo());
        } else if (services.containsValue(path)) {
            if (path.equals(services.get(DIAL))) {
                exchange.getResponseHeaders().set("Application-URL", null == applicationUrl ? url("/apps/") : applicationUrl);
            }
            Loopback.reply(exchange, 200, "text/xml", description());
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private String description() {
        return "<?xml version=\"1.0\"?>\n"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n"
                + "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
                + "<device>\n"
                + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>\n"
                + element("friendlyName", friendlyName)
                + element("manufacturer", manufacturer)
                + element("modelName", modelName)
                + element("modelNumber", modelNumber)
                + (null == modelDescription ? "" : element("modelDescription", modelDescription))
                + element("serialNumber", serialNumber)
                + element("UDN", "uuid:" + uuid)
                + "</device>\n"
                + "</root>\n";
    }

    private String deviceInfo() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"
                + "<device-info>\n"
                + element("udn", uuid)
                + element("serial-number", serialNumber)
                + element("vendor-name", manufacturer)
                + element("model-name", modelName)
                + element("model-number", modelNumber)
                + element("friendly-device-name", friendlyName)
                + element("user-device-name", friendlyName)
                + element("wifi-mac", macAddress)
                + "</device-info>\n";
    }

    private String msfInfo() {
        try {
            JSONObject device = new JSONObject()
                    .put("name", friendlyName)
                    .put("modelName", modelName)
                    .put("model", modelNumber)
                    .put("ip", address)
                    .put("wifiMac", macAddress);
            return new JSONObject()
                    .put("id", "uuid:" + uuid)
                    .put("name", friendlyName)
                    .put("uri", url(services.get(MSF)))
                    .put("device", device)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String element(String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">\n";
    }

}
