/*
 * Stand-in for a DIAL device (an Xbox One, a Fire TV): its DIAL server on this machine. The apps
 * it has are installed with install(); GET {Application-URL}/{app} answers 404 for an app it
 * does not have, else the app's state ("running" or "stopped"); POST starts the app (201 Created,
 * 200 when it already ran) and answers the run URL in Location; DELETE on that run URL stops it.
 * quit() stops an app as if the user left it on the TV. Listens on the TV's own loopback address
 * (127.0.0.N), by default 127.0.0.1.
 */
package tv.belsario.stubs.tv.dial;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import tv.belsario.stubs.Loopback;

public class DialDevice implements AutoCloseable {

    private static final String APPS_PATH = "/apps/";

    private final HttpServer server;

    /**
     * The installed apps by DIAL name: whether each runs, and the body of its last launch.
     */
    private final Map<String, Boolean> running = new HashMap<>();
    private final Map<String, String> launchData = new HashMap<>();

    public DialDevice() throws IOException {
        this(Loopback.ADDRESS);
    }

    public DialDevice(String address) throws IOException {
        server = Loopback.httpServer(address);
        server.createContext(APPS_PATH, this::handle);
        server.start();
    }

    /**
     * The DIAL Application-URL (what an SSDP record's controlUrl holds), ending in a slash.
     */
    public String getApplicationUrl() {
        return Loopback.url(server) + APPS_PATH;
    }

    public synchronized void install(String app) {
        running.putIfAbsent(app, false);
    }

    public synchronized boolean isRunning(String app) {
        return Boolean.TRUE.equals(running.get(app));
    }

    /**
     * The form-encoded body of the app's last launch, null before any.
     */
    public synchronized String getLaunchData(String app) {
        return launchData.get(app);
    }

    public synchronized void quit(String app) {
        if (running.containsKey(app)) {
            running.put(app, false);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(APPS_PATH.length()).split("/");
        String app = path[0];
        String method = exchange.getRequestMethod();
        int status;
        String body = "";
        synchronized (this) {
            if (!running.containsKey(app) || path.length > 2 || (path.length == 2 && !"run".equals(path[1]))) {
                status = 404;
            } else if (path.length == 2) {
                // The run URL: only DELETE, and only while the app runs
                status = !"DELETE".equals(method) ? 405 : isRunning(app) ? 200 : 404;
                if (200 == status) {
                    running.put(app, false);
                }
            } else if ("GET".equals(method)) {
                status = 200;
                body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<service xmlns=\"urn:dial-multiscreen-org:schemas:dial\" dialVer=\"1.7\">"
                        + "<name>" + app + "</name><options allowStop=\"true\"/>"
                        + "<state>" + (isRunning(app) ? "running" : "stopped") + "</state>"
                        + (isRunning(app) ? "<link rel=\"run\" href=\"run\"/>" : "")
                        + "</service>";
            } else if ("POST".equals(method)) {
                status = isRunning(app) ? 200 : 201;
                running.put(app, true);
                // Any body is kept here, whatever its size or type, where a DIAL server may refuse
                // one with 413 or 415.
                launchData.put(app, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                exchange.getResponseHeaders().set("Location", getApplicationUrl() + app + "/run");
            } else {
                status = 405;
            }
        }
        Loopback.reply(exchange, status, "text/xml; charset=utf-8", body);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
