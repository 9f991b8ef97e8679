/*
 * Runs HTTP requests off the caller's thread through HttpURLConnection and hands each outcome to a
 * response handler. Every public method funnels into send with a method, optional headers, a
 * content type, a string body and one of two timeouts. send captures the calling thread's looper,
 * performs the exchange on a background thread and reads the status, headers and body. deliver
 * then calls onSuccess or onFailure back on that looper. A status of 300 or above becomes an
 * IOException, so redirects and errors both reach onFailure with whatever body the server
 * returned.
 */
package tv.belsario.utils.Async;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import tv.belsario.utils.Logger;

/**
 * Asynchronous HTTP client over HttpURLConnection. Requests run on background threads; the
 * handler is called on the looper of the thread that made the request, or on the background
 * thread when that thread has no looper.
 */
public class AsyncHttp {

    private static final String TAG = "AsyncHttp";
    /**
     * Applied separately to connecting and to reading, so a stalled request can take up to about
     * twice this before it fails.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Used only by getFast; the same connect-plus-read rule applies, so it fails after roughly 3
     * to 6 seconds.
     */
    private static final int FAST_TIMEOUT_MS = 3000;

    private static AsyncHttp instance;

    /**
     * Created on the first call; synchronized so concurrent first callers share one instance.
     */
    public static synchronized AsyncHttp getInstance() {
        if (null == instance) {
            instance = new AsyncHttp();
        }
        return instance;
    }

    public void get(String url, AsyncHttpResponseHandler handler) {
        send("GET", url, null, null, null, handler, TIMEOUT_MS, false);
    }

    /**
     * @param trustAnyCertificate accept a self-signed certificate (TVs serve HTTPS with one)
     */
    public void get(String url, Map<String, String> headers, AsyncJSONHttpResponseHandler handler,
                    boolean trustAnyCertificate) {
        send("GET", url, headers, null, null, handler, TIMEOUT_MS, trustAnyCertificate);
    }

    /**
     * A GET with short timeouts, for devices on the local network.
     */
    public void getFast(String url, AsyncXMLHttpResponseHandler<?> handler) {
        send("GET", url, null, null, null, handler, FAST_TIMEOUT_MS, false);
    }

    /**
     * Posts the params form-encoded (an empty body for null).
     */
    public void post(String url, Map<String, String> params, AsyncHttpResponseHandler handler) {
        // Pairs are joined with '&' in the map's iteration order; for example, {q: "a b", n: null}
        // could give q=a+b&n=, since encode turns a space into + and null into an empty string.
        StringBuilder body = new StringBuilder();
        if (null != params) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            }
        }
        // A null params map gives an empty string here, which is still a non-null body, so a
        // zero-length POST body is written.
        send("POST", url, null, "application/x-www-form-urlencoded", body.toString(), handler, TIMEOUT_MS, false);
    }

    public void delete(String url, AsyncHttpResponseHandler handler) {
        send("DELETE", url, null, null, null, handler, TIMEOUT_MS, false);
    }

    public void postXML(String url, HashMap<String, String> headers, String body,
                        AsyncHttpResponseHandler handler) {
        send("POST", url, headers, "text/xml; charset=utf-8", body, handler, TIMEOUT_MS, false);
    }

    public void postJSON(String url, JSONObject json, AsyncHttpResponseHandler handler) {
        postJSON(url, null, json, handler);
    }

    public void postJSON(String url, HashMap<String, String> headers, JSONObject json,
                         AsyncHttpResponseHandler handler) {
        // String.valueOf turns a null json into the text null, so the request still carries a
        // body.
        send("POST", url, headers, "application/json", String.valueOf(json), handler, TIMEOUT_MS, false);
    }

    public void putJSON(String url, Map<String, String> headers, JSONObject json,
                        AsyncJSONHttpResponseHandler handler, boolean trustAnyCertificate) {
        send("PUT", url, headers, "application/json", String.valueOf(json), handler, TIMEOUT_MS,
                trustAnyCertificate);
    }

    private void send(final String method, final String url, final Map<String, String> headers,
                      final String contentType, final String body, final AsyncHttpResponseHandler handler,
                      final int timeoutMs, final boolean trustAnyCertificate) {
        // Read here, on the calling thread, because inside the background runnable myLooper would
        // refer to the worker thread instead.
        Looper looper = Looper.myLooper();
        final Handler callbackHandler = null == looper ? null : new Handler(looper);
        AsyncManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the request fails before a status is read, for example on a connect
                // timeout or a malformed URL.
                int status = 0;
                Header[] responseHeaders = null;
                byte[] responseBody = null;
                Throwable error = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (trustAnyCertificate && connection instanceof HttpsURLConnection) {
                        trustAny((HttpsURLConnection) connection);
                    }
                    connection.setRequestMethod(method);
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                    if (null != contentType) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                    if (null != headers) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    // Only callers that pass a body write one; the GET, getFast and DELETE paths
                    // pass null and send no body.
                    if (null != body) {
                        connection.setDoOutput(true);
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // Sends the request if it has not gone yet and blocks until the status line
                    // arrives or the read timeout runs out.
                    status = connection.getResponseCode();
                    responseHeaders = headersOf(connection);
                    // Below 400 the body comes from the input stream, otherwise from the error
                    // stream; that stream can be null, and then responseBody stays null.
                    responseBody = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                    // A 3xx is reported as a failure even though its body was read from the normal
                    // input stream.
                    if (status >= 300) {
                        error = new IOException("HTTP " + status + " from " + url);
                    }
                } catch (Exception e) {
                    // Any exception here replaces error; status and headers keep whatever values
                    // were reached before the throw.
                    Logger.d(TAG, method + " " + url + " failed: " + e);
                    error = e;
                } finally {
                    if (null != connection) {
                        // Disconnect happens before delivery, so the handler only ever sees bytes
                        // already copied into responseBody.
                        connection.disconnect();
                    }
                }
                // Called outside the try, so each completed attempt ends in one call to either
                // onSuccess or onFailure.
                deliver(callbackHandler, handler, status, responseHeaders, responseBody, error);
            }
        });
    }

    private static void deliver(Handler callbackHandler, final AsyncHttpResponseHandler handler,
                                final int status, final Header[] headers, final byte[] body,
                                final Throwable error) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (null == error) {
                    handler.onSuccess(status, headers, body);
                } else {
                    handler.onFailure(status, headers, body, error);
                }
            }
        };
        // With no captured looper, the handler runs synchronously on the background thread.
        if (null == callbackHandler) {
            delivery.run();
        } else {
            callbackHandler.post(delivery);
        }
    }

    private static Header[] headersOf(HttpURLConnection connection) {
        List<Header> headers = new ArrayList<>();
        // A header that repeats in the response yields one Header per value.
        for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
            if (null == field.getKey()) {
                continue; // the status line
            }
            for (String value : field.getValue()) {
                headers.add(new Header(field.getKey(), value));
            }
        }
        return headers.toArray(new Header[0]);
    }

    private static byte[] read(InputStream in) throws IOException {
        if (null == in) {
            return null;
        }
        // try-with-resources closes the given stream even when a read fails partway.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String encode(String text) {
        try {
            // URLEncoder applies form encoding: a space becomes + and reserved characters become
            // percent escapes of their UTF-8 bytes.
            return URLEncoder.encode(null == text ? "" : text, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported, so this UnsupportedEncodingException branch is not
            // expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static void trustAny(HttpsURLConnection connection) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        connection.setSSLSocketFactory(context.getSocketFactory());
        connection.setHostnameVerifier((hostname, session) -> true);
    }
}
