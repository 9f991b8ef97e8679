/*
 * Stand-in for the SDK's cloud config service (which can't be had). A small HTTP server on this
 * machine that answers GET /{production|staging}/apps/{appId}/config with the config of that app
 * and mode, taken from a JSON file (stubs/cloud-config.json: appId -> mode -> the "items" the
 * SDK reads), as {"data": {"items": ..., "clientAddress": <the caller's address>}}. An unknown
 * app or mode answers 404. The file is read on every request, so edits show at once.
 */
package tv.belsario.stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class ConfigServer implements AutoCloseable {

    public static final Path DEFAULT_CONFIG = Paths.get("stubs", "cloud-config.json");

    private final Path configFile;
    private final HttpServer server;

    /**
     * Starts serving on a free port of the loopback address.
     */
    public ConfigServer(Path configFile) throws IOException {
        this.configFile = configFile;
        server = Loopback.httpServer();
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The base URL to give the SDK's config URL setting.
     */
    public String getUrl() {
        return Loopback.url(server);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", mode, "apps", appId, "config"
        if (!"GET".equals(exchange.getRequestMethod()) || parts.length != 5 || !"apps".equals(parts[2])
                || !"config".equals(parts[4])) {
            reply(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        try {
            JSONObject apps = new JSONObject(new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8));
            JSONObject app = apps.optJSONObject(parts[3]);
            JSONObject items = null == app ? null : app.optJSONObject(parts[1]);
            if (null == items) {
                reply(exchange, 404, "{\"error\":\"no config for app " + parts[3] + " in " + parts[1] + "\"}");
                return;
            }
            JSONObject data = new JSONObject();
            data.put("items", items);
            data.put("clientAddress", exchange.getRemoteAddress().getAddress().getHostAddress());
            reply(exchange, 200, new JSONObject().put("data", data).toString());
        } catch (JSONException e) {
            reply(exchange, 500, "{\"error\":\"bad config file\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        Loopback.reply(exchange, status, "application/json", body);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
