/*
 * Runs AsyncHttp against a JDK HttpServer on the loopback address, with three contexts that stand
 * in for a device. The test goes through an XML GET fed to a SAX handler, two JSON GETs with an
 * AUTH header, a JSON POST that is echoed back, and a POST sent after the server stops. Each
 * callback appends one line to outcomes, and the test pumps the main looper until the list grows
 * by one before checking the newest entry. JsonRecorder also keeps the last parsed body in an
 * AtomicReference.
 */
package tv.belsario.utils.Async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tv.belsario.stubs.Loopback;
import tv.belsario.testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {

    private HttpServer server;
    private String base;

    /**
     * A device on this machine: /description.xml (XML), /status (JSON, needs the AUTH header),
     * /echo (answers a POST with its body and content type as JSON).
     */
    @Before
    public void startServer() throws Exception {
        server = Loopback.httpServer();
        server.createContext("/description.xml", exchange -> reply(exchange, 200,
                "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device><friendlyName>Den TV</friendlyName></device></root>"));
        // Answers 403 unless the first AUTH header value is exactly "secret", and sends the same
        // JSON object body either way.
        server.createContext("/status", exchange -> reply(exchange,
                "secret".equals(exchange.getRequestHeaders().getFirst("AUTH")) ? 200 : 403,
                "{\"paired\":true}"));
        server.createContext("/echo", exchange -> {
            // Reads the whole body before replying, then echoes the method, the Content-Type and
            // the body as a JSON array of three strings.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply(exchange, 200, new JSONArray()
                    .put(exchange.getRequestMethod())
                    .put(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .put(body).toString());
        });
        server.start();
        // base is read after start, so it uses the server's bound address.
        base = Loopback.url(server);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        // Every reply, the 403 included, carries this header, which the XML handler's onSuccess
        // looks for.
        exchange.getResponseHeaders().set("Application-URL", "http://127.0.0.1/apps/");
        Loopback.reply(exchange, status, null, body);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void getsAndPostsWithTheJsonAndXmlHandlers() throws Exception {
        List<String> outcomes = new ArrayList<>();

        // XML: parsed (namespace aware) into the SAX handler, headers handed over
        StringBuilder names = new StringBuilder();
        DefaultHandler parser = new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                // Records localName rather than qName, so the asserted 'root device friendlyName'
                // comes out without prefixes from the namespace-aware parse.
                names.append(localName).append(' ');
            }
        };
        AsyncHttp.getInstance().getFast(base + "/description.xml", new AsyncXMLHttpResponseHandler<DefaultHandler>(parser) {
            @Override
            public void onSuccess(int statusCode, Header[] headers) {
                String appUrl = null;
                for (Header header : headers) {
                    // Header names are compared without regard to case, the last matching header
                    // wins, and appUrl stays null if none matches.
                    appUrl = header.getName().equalsIgnoreCase("Application-URL") ? header.getValue() : appUrl;
                }
                outcomes.add("xml " + statusCode + " " + names.toString().trim() + " " + appUrl);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error) {
                outcomes.add("xml failed " + error);
            }
        });
        // Pumps the main looper until the first outcome has arrived.
        MainLooper.runUntil(() -> outcomes.size() == 1);
        assertEquals("xml 200 root device friendlyName http://127.0.0.1/apps/", outcomes.get(0));

        // JSON GET with headers: an object on success, the status on failure
        AtomicReference<Object> json = new AtomicReference<>();
        AsyncHttp.getInstance().get(base + "/status", Map.of("AUTH", "secret"), new JsonRecorder(json, outcomes), false);
        MainLooper.runUntil(() -> outcomes.size() == 2);
        assertEquals("object 200", outcomes.get(1));
        // json holds the JSONObject that the object overload of onSuccess stored.
        assertEquals(true, ((JSONObject) json.get()).getBoolean("paired"));
        AsyncHttp.getInstance().get(base + "/status", Map.of("AUTH", "wrong"), new JsonRecorder(json, outcomes), false);
        MainLooper.runUntil(() -> outcomes.size() == 3);
        // The 403 reply still carries a JSON object body, and the object overload of onFailure is
        // the one that reports it.
        assertEquals("failed object 403", outcomes.get(2));

        // JSON POST: the body goes as application/json, the answer comes back as an array
        AsyncHttp.getInstance().postJSON(base + "/echo", new JSONObject().put("id", 7), new JsonRecorder(json, outcomes));
        MainLooper.runUntil(() -> outcomes.size() == 4);
        // The echo answer is a JSON array, so the array overload of onSuccess reports it.
        assertEquals("array 200", outcomes.get(3));
        JSONArray echo = (JSONArray) json.get();
        assertEquals("POST", echo.getString(0));
        assertEquals("application/json", echo.getString(1));
        // The third element is the raw request body as a string, and parsing it back yields id 7.
        assertEquals(7, new JSONObject(echo.getString(2)).getInt("id"));

        // Nobody there: a failure with status 0
        server.stop(0);
        // json is cleared so that the final assertNull shows that no success callback stored a
        // body.
        json.set(null);
        AsyncHttp.getInstance().postJSON(base + "/echo", new JSONObject(), new JsonRecorder(json, outcomes));
        MainLooper.runUntil(() -> outcomes.size() == 5);
        // With nothing listening there is no HTTP status, so it is reported as 0 through the
        // String overload of onFailure.
        assertEquals("failed text 0", outcomes.get(4));
        assertNull(json.get());
    }

    /**
     * Turns each overload of the JSON handler into one outcome line. Only the object and array
     * success overloads keep the body in json, and the String success overload records only its
     * status.
     */
    private static class JsonRecorder extends AsyncJSONHttpResponseHandler {
        private final AtomicReference<Object> json;
        private final List<String> outcomes;

        JsonRecorder(AtomicReference<Object> json, List<String> outcomes) {
            this.json = json;
            this.outcomes = outcomes;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            json.set(response);
            outcomes.add("object " + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            json.set(response);
            outcomes.add("array " + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            outcomes.add("text " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
            outcomes.add("failed object " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray errorResponse) {
            outcomes.add("failed array " + statusCode);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            outcomes.add("failed text " + statusCode);
        }
    }
}
