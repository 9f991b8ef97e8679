/*
 * Stand-in for a Sony Bravia TV (a device): its ScalarWebAPI, JSON-RPC posted to /sony/{service} at
 * the TV's own loopback address (127.0.0.N, by default 127.0.0.1). accessControl actRegister
 * answers a client not yet registered with 401 and shows a PIN; the same call with the PIN as Basic
 * credentials (empty user) registers the client and sets an auth cookie, as does a later
 * actRegister of a registered client. The other services need that cookie: system (setWolMode,
 * getSystemInformation with the TV's MAC), appControl (setActiveApp starts the app at the uri) and
 * avContent (getPlayingContentInfo: while an app runs, nothing the TV knows plays, so source and
 * uri read "unknown").
 */
package tv.belsario.stubs.protocols.sony;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class BraviaTv implements AutoCloseable {

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final String macAddress;
    private final Set<String> registeredClients = new HashSet<>();
    private final Set<String> cookies = new HashSet<>();
    private String shownPin;
    private boolean wolEnabled;
    private String activeApp;

    public BraviaTv(String macAddress) throws IOException {
        this(Loopback.ADDRESS, macAddress);
    }

    public BraviaTv(String address, String macAddress) throws IOException {
        this.macAddress = macAddress;
        server = Loopback.httpServer(address);
        server.createContext("/sony/", this::handle);
        server.start();
    }

    /**
     * The port to give the SDK's Sony port setting.
     */
    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The PIN the TV shows, else null.
     */
    public synchronized String getShownPin() {
        return shownPin;
    }

    public synchronized boolean isWolEnabled() {
        return wolEnabled;
    }

    /**
     * The uri of the app running, else null.
     */
    public synchronized String getActiveApp() {
        return activeApp;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String service = exchange.getRequestURI().getPath().substring("/sony/".length());
        int id = 0;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            id = request.getInt("id");
            String method = request.getString("method");
            JSONArray params = request.getJSONArray("params");
            if ("accessControl".equals(service) && "actRegister".equals(method)) {
                register(exchange, id, params);
                return;
            }
            if (!cookies.contains(cookie(exchange))) {
                reply(exchange, 403, error(id, 403, "Forbidden"));
                return;
            }
            JSONArray result = new JSONArray();
            if ("system".equals(service) && "setWolMode".equals(method)) {
                wolEnabled = params.getJSONObject(0).getBoolean("enabled");
            } else if ("system".equals(service) && "getSystemInformation".equals(method)) {
                result.put(new JSONObject().put("product", "TV").put("model", "KDL-50W800B")
                        .put("macAddr", macAddress));
            } else if ("appControl".equals(service) && "setActiveApp".equals(method)) {
                activeApp = params.getJSONObject(0).getString("uri");
            } else if ("avContent".equals(service) && "getPlayingContentInfo".equals(method)) {
                result.put(null != activeApp
                        ? new JSONObject().put("source", "unknown").put("uri", "unknown")
                        : new JSONObject().put("source", "tv:dvbt").put("uri", "tv:dvbt?trip=1.1.1").put("title", "News"));
            } else {
                reply(exchange, 200, error(id, 12, "No Such Method"));
                return;
            }
            reply(exchange, 200, new JSONObject().put("result", result).put("id", id));
        } catch (JSONException e) {
            reply(exchange, 400, error(id, 400, "Bad Request"));
        }
    }

    private void register(HttpExchange exchange, int id, JSONArray params) throws JSONException, IOException {
        JSONObject client = params.getJSONObject(0);
        String clientId = client.getString("clientid") + "/" + client.getString("nickname");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        boolean pinGiven = null != authorization && authorization.startsWith("Basic ") && null != shownPin
                && (":" + shownPin).equals(new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8));
        if (pinGiven) {
            registeredClients.add(clientId);
            shownPin = null;
        }
        if (!registeredClients.contains(clientId)) {
            if (null == authorization) {
                shownPin = String.format("%04d", random.nextInt(10000));
            }
            reply(exchange, 401, error(id, 401, "Unauthorized"));
            return;
        }
        String cookie = "auth=" + Long.toHexString(random.nextLong());
        cookies.add(cookie);
        exchange.getResponseHeaders().add("Set-Cookie", cookie + "; Path=/sony/; Max-Age=1209600");
        reply(exchange, 200, new JSONObject().put("result", new JSONArray()).put("id", id));
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        return null == header ? "" : header.split(";")[0].trim();
    }

    private static JSONObject error(int id, int code, String text) {
        try {
            return new JSONObject().put("error", new JSONArray().put(code).put(text)).put("id", id);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        Loopback.reply(exchange, status, "application/json", body.toString());
    }
}
