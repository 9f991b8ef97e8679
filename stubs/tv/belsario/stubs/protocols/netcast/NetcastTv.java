/*
 * Stand-in for an LG Netcast TV (a device), at its own loopback address (127.0.0.N, by default
 * 127.0.0.1): UDAP on one port (XML posted to
 * /udap/api/pairing: showKey has the TV show a pairing key, hello with that key pairs; commands
 * need a paired client) with the app store command (ROAP SearchCMDPlaySDPContent opens the app's
 * store page, the OK key pressed there installs it), and DIAL on its own port (the app's state,
 * 404 for an unknown app, "installable" until installed; a POST starts it).
 */
package tv.belsario.stubs.protocols.netcast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.belsario.stubs.Loopback;

public class NetcastTv implements AutoCloseable {

    private static final int KEY_OK = 20;

    private final SecureRandom random = new SecureRandom();
    private final HttpServer udap;
    private final HttpServer dial;
    private final String appStoreId;
    private final String dialName;

    private String shownKey;
    private String pairedKey;
    private boolean storePageOpen;
    private boolean installed;
    private boolean running;
    private Map<String, String> launchParams = new HashMap<>();

    /**
     * Starts the TV, whose store offers the app appStoreId, known to DIAL as dialName (not
     * installed yet).
     */
    public NetcastTv(String appStoreId, String dialName) throws IOException {
        this(Loopback.ADDRESS, appStoreId, dialName);
    }

    public NetcastTv(String address, String appStoreId, String dialName) throws IOException {
        this.appStoreId = appStoreId;
        this.dialName = dialName;
        udap = Loopback.httpServer(address);
        udap.createContext("/udap/api/pairing", this::pairing);
        udap.createContext("/udap/api/command", this::command);
        udap.createContext("/roap/api/command", this::command);
        udap.start();
        dial = Loopback.httpServer(address);
        dial.createContext("/apps/", this::dial);
        dial.start();
    }

    /**
     * The port to give the SDK's UDAP port setting.
     */
    public int getUdapPort() {
        return udap.getAddress().getPort();
    }

    /**
     * The port to give the SDK's Netcast DIAL port setting.
     */
    public int getDialPort() {
        return dial.getAddress().getPort();
    }

    /**
     * The pairing key the TV shows, else null.
     */
    public synchronized String getShownKey() {
        return shownKey;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    /**
     * The app is on the TV already (as if installed from its store before).
     */
    public synchronized void install() {
        installed = true;
    }

    /**
     * The params the app was last started with.
     */
    public synchronized Map<String, String> getLaunchParams() {
        return new HashMap<>(launchParams);
    }

    @Override
    public void close() {
        udap.stop(0);
        dial.stop(0);
    }

    private synchronized void pairing(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String name = element(body, "name");
        int status = 200;
        if ("showKey".equals(name)) {
            shownKey = String.format("%06d", random.nextInt(1000000));
        } else if ("hello".equals(name)) {
            String key = element(body, "value");
            if (null != key && (key.equals(shownKey) || key.equals(pairedKey))) {
                pairedKey = key;
                shownKey = null;
            } else {
                status = 401;
            }
        } else if ("byebye".equals(name)) {
            pairedKey = null;
        } else {
            status = 400;
        }
        reply(exchange, status, "");
    }

    private synchronized void command(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        String name = element(body, "name");
        int status = 200;
        if (null == pairedKey) {
            status = 401;
        } else if ("SearchCMDPlaySDPContent".equals(name)
                && exchange.getRequestURI().getPath().startsWith("/roap/")) {
            storePageOpen = appStoreId.equals(element(body, "item_id"));
            status = storePageOpen ? 200 : 404;
        } else if ("HandleKeyInput".equals(name)) {
            if (String.valueOf(KEY_OK).equals(element(body, "value")) && storePageOpen) {
                installed = true;
            }
        } else {
            status = 400;
        }
        reply(exchange, status, "");
    }

    private synchronized void dial(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/apps/".length());
        if (!dialName.equals(name)) {
            reply(exchange, 404, "");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            if (!installed) {
                reply(exchange, 404, "");
                return;
            }
            launchParams = new HashMap<>();
            for (String pair : body(exchange).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) {
                    launchParams.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
            running = true;
            exchange.getResponseHeaders().set("Location", Loopback.url(dial) + "/apps/" + name + "/run");
            reply(exchange, 201, "");
        } else {
            String state = !installed ? "installable=" + appStoreId : running ? "running" : "stopped";
            Loopback.reply(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\">"
                    + "<name>" + name + "</name><options allowStop=\"false\"/><state>" + state + "</state></service>");
        }
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        Loopback.reply(exchange, status, null, body);
    }
}
