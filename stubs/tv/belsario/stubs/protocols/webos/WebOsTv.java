/*
 * Stand-in for an LG webOS TV (a device): its SSAP second-screen service, JSON over a WebSocket
 * at its own loopback address (127.0.0.N, by default 127.0.0.1). It answers hello, registers
 * clients by PIN pairing (the TV shows the PIN while a registration waits; setPin with it
 * registers and hands out a client key, which registers at once the next time), and, for
 * registered clients only, lists the installed apps, launches an installed app or a web app
 * (which then runs in the foreground), tells the foreground app, sets the volume and mute, and
 * hands out a pointer input socket. Buttons pressed there are kept; ENTER on the app's page of the
 * LG Content Store installs that app.
 */
package tv.belsario.stubs.protocols.webos;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebOsTv implements AutoCloseable {

    public static final String STORE_APP_ID = "com.webos.app.discovery";
    private static final String STORE_QUERY_PREFIX = "category/GAME_APPS/";

    private final SecureRandom random = new SecureRandom();
    private final Server server;
    private final CountDownLatch started = new CountDownLatch(1);

    private final String osVersion;
    private final Set<String> installedApps = new LinkedHashSet<>();
    private final Set<String> clientKeys = new HashSet<>();
    private final Set<WebSocket> registered = new HashSet<>();
    private final Set<String> pointerTokens = new HashSet<>();
    private final List<String> buttons = new ArrayList<>();
    private WebSocket pendingSocket;
    private String pendingRegisterId;
    private String shownPin;
    private String foregroundApp = "com.webos.app.livetv";
    private String storePage;
    private Map<String, String> launchParams = new HashMap<>();
    private int volume = 10;
    private boolean muted;

    /**
     * Starts the TV on a free port of 127.0.0.1, with webOS osVersion and the LG Content Store and
     * live TV installed.
     */
    public WebOsTv(String osVersion) throws InterruptedException {
        this(InetAddress.getLoopbackAddress().getHostAddress(), osVersion);
    }

    /**
     * Starts the TV on a free port of its own loopback address (127.0.0.N).
     */
    public WebOsTv(String address, String osVersion) throws InterruptedException {
        this.osVersion = osVersion;
        installedApps.add(STORE_APP_ID);
        installedApps.add("com.webos.app.livetv");
        server = new Server(address);
        server.setReuseAddr(true);
        server.start();
        if (!started.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("webOS TV stand-in did not start");
        }
    }

    /**
     * The port to give the SDK's webOS port setting.
     */
    public int getPort() {
        return server.getPort();
    }

    /**
     * The PIN the TV shows while a registration waits for it, else null.
     */
    public synchronized String getShownPin() {
        return shownPin;
    }

    public synchronized String getForegroundApp() {
        return foregroundApp;
    }

    /**
     * The params of the last launch (an app's params or a web app's url params).
     */
    public synchronized Map<String, String> getLaunchParams() {
        return new HashMap<>(launchParams);
    }

    public synchronized boolean isInstalled(String appId) {
        return installedApps.contains(appId);
    }

    /**
     * The buttons pressed on pointer input sockets, in order.
     */
    public synchronized List<String> getButtons() {
        return new ArrayList<>(buttons);
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    @Override
    public void close() throws InterruptedException {
        server.stop(1000);
    }

    private synchronized void onRequest(WebSocket socket, JSONObject message) throws JSONException {
        String type = message.optString("type");
        String id = message.optString("id");
        JSONObject payload = message.optJSONObject("payload");
        if (null == payload) {
            payload = new JSONObject();
        }
        if ("hello".equals(type)) {
            send(socket, id, "hello", new JSONObject().put("protocolVersion", 1).put("deviceType", "tv")
                    .put("deviceOS", "webOS").put("deviceOSVersion", osVersion)
                    .put("pairingTypes", new JSONArray().put("PIN").put("PROMPT")));
        } else if ("register".equals(type)) {
            register(socket, id, payload);
        } else if (!"request".equals(type)) {
            error(socket, id, "400 bad request type");
        } else if ("ssap://pairing/setPin".equals(message.optString("uri"))) {
            setPin(socket, id, payload.optString("pin"));
        } else if (!registered.contains(socket)) {
            error(socket, id, "401 insufficient permissions (not registered)");
        } else {
            request(socket, id, message.optString("uri"), payload);
        }
    }

    private void register(WebSocket socket, String id, JSONObject payload) throws JSONException {
        String key = payload.optString("client-key");
        if (clientKeys.contains(key)) {
            registered.add(socket);
            send(socket, id, "registered", new JSONObject().put("client-key", key));
        } else if (null != pendingSocket) {
            error(socket, id, "409 register already in progress");
        } else if (!"PIN".equals(payload.optString("pairingType"))) {
            error(socket, id, "400 unsupported pairing type");
        } else {
            pendingSocket = socket;
            pendingRegisterId = id;
            shownPin = String.format("%08d", random.nextInt(100000000));
            send(socket, id, "response", new JSONObject().put("pairingType", "PIN").put("returnValue", true));
        }
    }

    private void setPin(WebSocket socket, String id, String pin) throws JSONException {
        if (socket != pendingSocket || !pin.equals(shownPin)) {
            error(socket, id, "500 Application error");
            return;
        }
        send(socket, id, "response", new JSONObject().put("returnValue", true));
        String key = Long.toHexString(random.nextLong());
        clientKeys.add(key);
        registered.add(socket);
        send(socket, pendingRegisterId, "registered", new JSONObject().put("client-key", key));
        pendingSocket = null;
        pendingRegisterId = null;
        shownPin = null;
    }

    private void request(WebSocket socket, String id, String uri, JSONObject payload) throws JSONException {
        JSONObject answer = new JSONObject().put("returnValue", true);
        switch (uri) {
            case "ssap://com.webos.applicationManager/listApps":
                JSONArray apps = new JSONArray();
                for (String app : installedApps) {
                    // Each app's title here is its id, unlike a webOS TV, whose listApps gives the
                    // app's display name as its title.
                    apps.put(new JSONObject().put("id", app).put("title", app));
                }
                answer.put("apps", apps);
                break;
            case "ssap://system.launcher/launch":
                String appId = payload.optString("id");
                if (!installedApps.contains(appId)) {
                    send(socket, id, "error", new JSONObject().put("returnValue", false)
                            .put("errorCode", -101).put("errorText", "no such app " + appId), "500 Application error");
                    return;
                }
                launch(appId, payload.optJSONObject("params"));
                String query = null == payload.optJSONObject("params") ? "" : payload.optJSONObject("params").optString("query");
                storePage = STORE_APP_ID.equals(appId) && query.startsWith(STORE_QUERY_PREFIX)
                        ? query.substring(STORE_QUERY_PREFIX.length()) : null;
                answer.put("id", appId);
                break;
            case "ssap://webapp/launchWebApp":
                launch(payload.optString("webAppId"), payload.optJSONObject("urlParams"));
                storePage = null;
                break;
            case "ssap://com.webos.applicationManager/getForegroundAppInfo":
                answer.put("appId", foregroundApp);
                break;
            case "ssap://com.webos.service.networkinput/getPointerInputSocket":
                String token = Long.toHexString(random.nextLong());
                pointerTokens.add(token);
                answer.put("socketPath", "ws://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort()
                        + "/resources/" + token + "/netinput.pointer.sock");
                break;
            case "ssap://audio/setVolume":
                volume = payload.getInt("volume");
                break;
            case "ssap://audio/setMute":
                muted = payload.getBoolean("mute");
                break;
            default:
                error(socket, id, "404 no such service or method");
                return;
        }
        send(socket, id, "response", answer);
    }

    private void launch(String appId, JSONObject params) throws JSONException {
        foregroundApp = appId;
        launchParams = new HashMap<>();
        if (null != params) {
            for (java.util.Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                launchParams.put(key, params.getString(key));
            }
        }
    }

    private synchronized void onButton(String message) {
        for (String line : message.split("\n")) {
            // Only name: lines are read, and each counts as a button press. Moves, clicks and
            // scrolls, which a webOS TV's pointer socket acts on, do nothing in this stub.
            if (line.startsWith("name:")) {
                String button = line.substring("name:".length());
                buttons.add(button);
                if ("ENTER".equals(button) && STORE_APP_ID.equals(foregroundApp) && null != storePage) {
                    installedApps.add(storePage);
                }
            }
        }
    }

    private void error(WebSocket socket, String id, String error) throws JSONException {
        send(socket, id, "error", null, error);
    }

    private void send(WebSocket socket, String id, String type, JSONObject payload) throws JSONException {
        send(socket, id, type, payload, null);
    }

    private void send(WebSocket socket, String id, String type, JSONObject payload, String error) throws JSONException {
        JSONObject message = new JSONObject().put("type", type);
        if (!id.isEmpty()) {
            message.put("id", id);
        }
        if (null != error) {
            message.put("error", error);
        }
        message.put("payload", null == payload ? new JSONObject() : payload);
        socket.send(message.toString());
    }

    private class Server extends WebSocketServer {

        Server(String address) {
            super(new InetSocketAddress(address, 0));
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            if (path.startsWith("/resources/")) {
                String token = path.substring("/resources/".length()).split("/")[0];
                synchronized (WebOsTv.this) {
                    if (!pointerTokens.contains(token)) {
                        socket.close(1008, "unknown pointer socket");
                    }
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            if (socket.getResourceDescriptor().startsWith("/resources/")) {
                onButton(message);
                return;
            }
            try {
                onRequest(socket, new JSONObject(message));
            } catch (JSONException e) {
                socket.send("{\"type\":\"error\",\"error\":\"400 bad JSON\"}");
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            synchronized (WebOsTv.this) {
                registered.remove(socket);
                if (socket == pendingSocket) {
                    pendingSocket = null;
                    shownPin = null;
                }
            }
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            if (null == socket) {
                started.countDown();
            }
        }
    }
}
