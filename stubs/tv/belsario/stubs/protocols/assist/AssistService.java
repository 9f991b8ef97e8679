/*
 * Stand-in for the assist service of a Cast-based Android TV (a device), an HTTP service at the
 * TV's own loopback address (127.0.0.N, by default 127.0.0.1; the test hands it to the SDK as the
 * mDNS service it resolved): GET
 * /appInstallationStatus?packageName= tells whether the package is installed ("App Installed" or
 * "App Not Installed"); POST /launchPlayStore {"packageName"} opens the Play Store page of the
 * package, where installPressed (the user on the TV) installs it.
 */
package tv.belsario.stubs.protocols.assist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class AssistService implements AutoCloseable {

    private final HttpServer server;
    private final Set<String> installed = new HashSet<>();
    private String storePage;

    public AssistService() throws IOException {
        this(Loopback.ADDRESS);
    }

    public AssistService(String address) throws IOException {
        server = Loopback.httpServer(address);
        server.createContext("/appInstallationStatus", this::status);
        server.createContext("/launchPlayStore", this::launchPlayStore);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The package whose Play Store page is open, else null.
     */
    public synchronized String getStorePage() {
        return storePage;
    }

    /**
     * The user presses Install on the open Play Store page; false when none is open.
     */
    public synchronized boolean installPressed() {
        if (null == storePage) {
            return false;
        }
        installed.add(storePage);
        return true;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void status(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String packageName = null != query && query.startsWith("packageName=") ? query.substring("packageName=".length()) : "";
        reply(exchange, 200, "{\"state\":\"" + (installed.contains(packageName) ? "App Installed" : "App Not Installed") + "\"}");
    }

    private synchronized void launchPlayStore(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            storePage = body.getString("packageName");
            reply(exchange, 200, "{}");
        } catch (JSONException e) {
            reply(exchange, 400, "{}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        Loopback.reply(exchange, status, "application/json", body);
    }
}
