/*
 * Stand-in for a Roku player: its ECP server (ECP at "/", DIAL at "/dial/") at its own loopback
 * address (127.0.0.N, by default 127.0.0.1). GET / answers its UPnP device description (what the
 * LOCATION of its ECP SSDP answer names). The channel store offers the channels given to publish()
 * (channel id and DIAL name); a channel is installed from its store page: POST
 * /launch/11?contentID={id} opens that page, and the Select key there installs it. ECP: GET
 * /query/apps lists the installed channels, GET /query/device-info describes the player (its name,
 * model, serial number, MAC), POST /launch/{id} starts an installed channel (404 otherwise), POST
 * /keypress/{key} presses a key (Home goes to the home screen, leaving any channel). DIAL: GET
 * /dial/{name} answers 404 for a channel not installed, else its state; POST starts it (201, run
 * URL in Location); DELETE on the run URL stops it.
 */
package tv.belsario.stubs.tv.roku;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import tv.belsario.stubs.Loopback;

public class RokuDevice implements AutoCloseable {

    public static final String STORE_ID = "11";
    private static final String MODEL_NAME = "Roku Ultra";
    private static final String MODEL_NUMBER = "4800X";

    private final HttpServer server;
    private final String name;
    /**
     * The UDN and the serial number drawn from it are new each time a device is made, unlike a
     * real player's.
     */
    private final String uuid = UUID.randomUUID().toString();
    private final String serialNumber = uuid.substring(24).toUpperCase(Locale.US);
    private final String macAddress;

    /**
     * The store's channels (id to DIAL name), the installed ones, and what the screen shows: the
     * active channel (null for the home screen) and, in the store, the page of which channel.
     */
    private final Map<String, String> store = new LinkedHashMap<>();
    private final Set<String> installed = new LinkedHashSet<>();
    private String activeApp;
    private String storePage;
    private String launchQuery;

    public RokuDevice(String name) throws IOException {
        this(Loopback.ADDRESS, name);
    }

    public RokuDevice(String address, String name) throws IOException {
        this.name = name;
        byte[] ip = InetAddress.getByName(address).getAddress();
        macAddress = String.format("d8:31:%02x:%02x:%02x:%02x", ip[0], ip[1], ip[2], ip[3]);
        server = Loopback.httpServer(address);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The ECP base URL (an ECP SSDP record's controlUrl), ending in a slash.
     */
    public String getEcpUrl() {
        return Loopback.url(server) + "/";
    }

    /**
     * The DIAL Application-URL (a DIAL SSDP record's controlUrl), ending in a slash.
     */
    public String getDialUrl() {
        return getEcpUrl() + "dial/";
    }

    public synchronized void publish(String channelId, String dialName) {
        store.put(channelId, dialName);
    }

    public synchronized void install(String channelId) {
        installed.add(channelId);
    }

    public synchronized boolean isInstalled(String channelId) {
        return installed.contains(channelId);
    }

    /**
     * The channel on screen (the store is "11"), null on the home screen.
     */
    public synchronized String getActiveApp() {
        return activeApp;
    }

    /**
     * The query string the running channel was launched with (ECP launch) or its DIAL launch body.
     */
    public synchronized String getLaunchData() {
        return launchQuery;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        boolean post = "POST".equals(exchange.getRequestMethod());
        String launchBody = post ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
        int status = 200;
        StringBuilder body = new StringBuilder();
        synchronized (this) {
            if (path.equals("/") && !post) {
                body.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>")
                        .append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>")
                        .append("<deviceType>urn:roku-com:device:player:1-0</deviceType>")
                        .append("<friendlyName>").append(name).append("</friendlyName>")
                        .append("<manufacturer>Roku</manufacturer><modelName>").append(MODEL_NAME)
                        .append("</modelName><modelNumber>").append(MODEL_NUMBER).append("</modelNumber>")
                        .append("<serialNumber>").append(serialNumber).append("</serialNumber>")
                        .append("<UDN>uuid:").append(uuid).append("</UDN></device></root>");
            } else if (path.equals("/query/apps") && !post) {
                body.append("<apps>");
                for (String id : installed) {
                    // Every channel shows version 1.0.0 here, where a real player gives each
                    // channel's own version.
                    body.append("<app id=\"").append(id).append("\" type=\"appl\" version=\"1.0.0\">")
                            .append(store.get(id)).append("</app>");
                }
                body.append("</apps>");
            } else if (path.equals("/query/device-info") && !post) {
                body.append("<device-info><udn>").append(uuid).append("</udn><vendor-name>Roku</vendor-name>")
                        .append("<model-name>").append(MODEL_NAME).append("</model-name>")
                        .append("<model-number>").append(MODEL_NUMBER).append("</model-number>")
                        .append("<serial-number>").append(serialNumber).append("</serial-number>")
                        .append("<user-device-name>").append(name).append("</user-device-name>")
                        .append("<wifi-mac>").append(macAddress).append("</wifi-mac></device-info>");
            } else if (path.startsWith("/launch/") && post) {
                status = launch(path.substring("/launch/".length()), query);
            } else if (path.startsWith("/keypress/") && post) {
                press(path.substring("/keypress/".length()));
            } else if (path.startsWith("/dial/")) {
                status = dial(exchange.getRequestMethod(), path.substring("/dial/".length()).split("/"), launchBody, body);
                if (201 == status) {
                    exchange.getResponseHeaders().set("Location", getDialUrl() + store.get(activeApp) + "/run");
                }
            } else {
                status = 404;
            }
        }
        Loopback.reply(exchange, status, "text/xml; charset=utf-8", body.toString());
    }

    private int launch(String channelId, String query) {
        if (STORE_ID.equals(channelId)) {
            String page = null == query || !query.startsWith("contentID=") ? null : query.substring("contentID=".length());
            if (!store.containsKey(page)) {
                return 404;
            }
            storePage = page;
        } else if (!installed.contains(channelId)) {
            return 404;
        } else {
            launchQuery = query;
        }
        activeApp = channelId;
        return 200;
    }

    private void press(String key) {
        if (key.equalsIgnoreCase("Home")) {
            activeApp = null;
        } else if (key.equalsIgnoreCase("Select") && STORE_ID.equals(activeApp) && null != storePage) {
            // "Add channel" on the store page
            installed.add(storePage);
        }
        // Other keys (Lit_ letters, arrows) go to the channel on screen and change nothing here
    }

    private int dial(String method, String[] path, String launchBody, StringBuilder body) {
        String channelId = null;
        for (String id : installed) {
            channelId = store.get(id).equals(path[0]) ? id : channelId;
        }
        boolean running = null != channelId && channelId.equals(activeApp);
        if (null == channelId || path.length > 2 || (path.length == 2 && !"run".equals(path[1]))) {
            return 404;
        } else if (path.length == 2) {
            if (!"DELETE".equals(method)) {
                return 405;
            }
            activeApp = running ? null : activeApp;
            return running ? 200 : 404;
        } else if ("GET".equals(method)) {
            body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                    .append("<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\">")
                    .append("<name>").append(path[0]).append("</name><options allowStop=\"true\"/>")
                    .append("<state>").append(running ? "running" : "stopped").append("</state></service>");
            return 200;
        } else if ("POST".equals(method)) {
            activeApp = channelId;
            launchQuery = launchBody;
            return 201;
        }
        return 405;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
