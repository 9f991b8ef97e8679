/*
 * Stand-in for the SDK's cloud metrics service (which can't be had). A small HTTP server on this
 * machine that records the events posted to POST /events (one JSON object each) and lists them
 * at GET /events (a JSON array), in the order they came.
 */
package tv.belsario.stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class MetricsCollector implements AutoCloseable {

    private final HttpServer server;
    private final List<JSONObject> events = new ArrayList<>();

    /**
     * Starts collecting on a free port of the loopback address.
     */
    public MetricsCollector() throws IOException {
        server = Loopback.httpServer();
        server.createContext("/events", this::handle);
        server.start();
    }

    /**
     * The base URL to give the SDK's metrics URL setting.
     */
    public String getUrl() {
        return Loopback.url(server);
    }

    /**
     * The events recorded so far.
     */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body = "{}";
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                JSONObject event = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                synchronized (this) {
                    events.add(event);
                }
            } catch (JSONException e) {
                status = 400;
                body = "{\"error\":\"not a JSON object\"}";
            }
        } else if ("GET".equals(exchange.getRequestMethod())) {
            body = new JSONArray(getEvents()).toString();
        } else {
            status = 405;
        }
        Loopback.reply(exchange, status, "application/json", body);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
