/*
 * Stand-in for a Vizio SmartCast TV (a device): its REST API over HTTPS with a self-signed
 * certificate (made with the JDK's keytool when it starts), at its own loopback address
 * (127.0.0.N, by default 127.0.0.1). PUT /pairing/start
 * has the TV show a PIN and opens a pairing; PUT /pairing/pair with that pairing's token and the
 * PIN answers an auth token (a wrong PIN: CHALLENGE_INCORRECT). Requests carrying a token the TV
 * gave in their AUTH header are let through: GET /pairing/status, and PUT /app/launch, which
 * starts the app named by its NAME_SPACE, APP_ID and MESSAGE.
 */
package tv.belsario.stubs.protocols.vizio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.stubs.Loopback;

public class SmartCastTv implements AutoCloseable {

    private static final char[] PASSWORD = "smartcast".toCharArray();

    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;
    private final Set<String> authTokens = new HashSet<>();
    private String shownPin;
    private int pairingToken;
    private JSONObject launchedApp;
    private String launchQuery;

    public SmartCastTv() throws Exception {
        this(Loopback.ADDRESS);
    }

    public SmartCastTv(String address) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(address, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        server.createContext("/pairing/start", exchange -> handle(exchange, "start"));
        server.createContext("/pairing/pair", exchange -> handle(exchange, "pair"));
        server.createContext("/pairing/status", exchange -> handle(exchange, "status"));
        server.createContext("/app/launch", exchange -> handle(exchange, "launch"));
        server.start();
    }

    /**
     * The port to give the SDK's SmartCast port setting.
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

    /**
     * The VALUE of the last launch (NAME_SPACE, APP_ID, MESSAGE), else null.
     */
    public synchronized JSONObject getLaunchedApp() {
        return launchedApp;
    }

    /**
     * The query of the last launch's URL.
     */
    public synchronized String getLaunchQuery() {
        return launchQuery;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange, String what) throws IOException {
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            JSONObject item = new JSONObject();
            String result = "SUCCESS";
            if ("start".equals(what)) {
                shownPin = String.format("%04d", random.nextInt(10000));
                pairingToken = 1 + random.nextInt(999999);
                item.put("PAIRING_REQ_TOKEN", pairingToken).put("CHALLENGE_TYPE", 1);
            } else if ("pair".equals(what)) {
                if (null != shownPin && body.optInt("PAIRING_REQ_TOKEN") == pairingToken
                        && shownPin.equals(body.optString("RESPONSE_VALUE"))) {
                    String token = Long.toHexString(random.nextLong());
                    authTokens.add(token);
                    item.put("AUTH_TOKEN", token);
                    shownPin = null;
                } else {
                    result = "CHALLENGE_INCORRECT";
                }
            } else if (!authTokens.contains(exchange.getRequestHeaders().getFirst("AUTH"))) {
                reply(exchange, 403, new JSONObject().put("STATUS", new JSONObject().put("RESULT", "FORBIDDEN")));
                return;
            } else if ("launch".equals(what)) {
                launchedApp = body.getJSONObject("VALUE");
                launchQuery = exchange.getRequestURI().getRawQuery();
            }
            reply(exchange, 200, new JSONObject().put("STATUS", new JSONObject().put("RESULT", result)).put("ITEM", item));
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        Loopback.reply(exchange, status, "application/json", body.toString());
    }

    /**
     * A TLS context with a new self-signed certificate, as a TV has.
     */
    private static SSLContext selfSigned() throws Exception {
        File dir = Files.createTempDirectory("smartcast").toFile();
        File store = new File(dir, "tv.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
                "-dname", "CN=SmartCast TV", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, PASSWORD);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
