/*
 * Drives a separate key-input WebSocket on the TV. sendKey records one pending key and its
 * callback, then connects on first use. Once the socket is open it writes the key as a small text
 * frame and reports success. state, callback and pendingKey hold at most one pending key at a
 * time, and connected lets later keys reuse the open socket, where the key goes out at once inside
 * the same call. A disconnect or socket error fails whatever key is pending.
 */
package tv.belsario.webos.session;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class MouseSocketController {
    public static final String TAG = MouseSocketController.class
            .getSimpleName();


    private static final String KEY_ENTER = "ENTER";
    /**
     * Package-private so WebOsClient can use it as its wake-up key.
     */
    static final String KEY_DASH = "DASH";

    private enum State {
        SEND_KEY, NONE
    }

    private String url;
    private ICommandCallback<Boolean> callback;
    private State state;
    /**
     * reset does not clear this; it is only read while state is SEND_KEY and a callback is set.
     */
    private String pendingKey;
    private AsyncWebSocket socket;
    private boolean connected = false;

    public MouseSocketController(String url) {
        this.url = url;
    }

    public void pressEnter(ICommandCallback<Boolean> callback) {
        sendKey(KEY_ENTER, callback);
    }

    /**
     * Only one key can be pending: a call made while a callback is still held replaces that
     * callback and its key, and the warning flags that case.
     */
    void sendKey(String key, ICommandCallback<Boolean> callback) {
        if (null != this.callback) {
            Logger.w(TAG,
                    "Rewriting an existing command callback --- should not happen!");
        }

        state = State.SEND_KEY;
        this.callback = callback;
        this.pendingKey = key;

        connect();
    }

    private void reset() {
        state = State.NONE;
        callback = null;
    }

    /**
     * When already connected, the pending key is sent synchronously. Otherwise a new
     * AsyncWebSocket is built and the key waits for onConnect. Disconnect and error both clear
     * connected, so the next sendKey opens a fresh socket.
     */
    private void connect() {

        if (connected) {
            finishPendingKey();
            return;
        }

        Logger.v(TAG, "WebSocket address = " + getUri());

        socket = new AsyncWebSocket(getUri(), new AsyncWebSocket.Listener() {
            @Override
            public void onConnect() {
                Logger.v(TAG,
                        "Websocket connection success to " + getUri());
                connected = true;
                finishPendingKey();
            }

            @Override
            public void onMessage(String payload) {
                Logger.v(TAG, "Websocket got message " + payload);
                onWSMessage2(payload);
            }

            @Override
            public void onMessage(byte[] data) {
            }

            @Override
            public void onDisconnect(int code, String reason) {
                Logger.v(TAG, "Websocket disconnection " + getUri()
                        + " code=" + code + " reason=" + reason);
                connected = false;
                failPendingKey(BelsarioError.newError(
                        "GENERIC_ERROR",
                        "Websocket disconnected: " + reason));
            }

            @Override
            public void onError(BelsarioError error) {
                Logger.v(TAG, "Websocket connection error = " + error.toString());
                connected = false;
                failPendingKey(error);
            }
        }, null);

        socket.connect();
    }

    /**
     * Does nothing unless both a SEND_KEY state and a callback are present. The key is written
     * before onSuccess, and reset runs only after onSuccess returns.
     */
    private void finishPendingKey() {
        if (state == State.NONE) {
            return;
        }

        if (state == State.SEND_KEY) {
            if (null != this.callback) {
                sendButton(pendingKey);
                Logger.v(TAG, "Calling success callback");
                this.callback.onSuccess(Boolean.TRUE);
                reset();
            }
        }
    }

    /**
     * Reports the error to the pending callback and clears it; with nothing pending, the
     * listener's log line is the only trace.
     */
    private void failPendingKey(BelsarioError error) {
        if (state == State.NONE) {
            return;
        }
        if (null != this.callback) {
            this.callback.onFailure(error);
            reset();
        }
    }

    public void sendButton(String key) {
        // For key ENTER the frame is "type:button\nname:ENTER\n\n": two lines followed by an empty
        // one.
        String message = "type:button\n" + "name:" + key + "\n\n";

        // socket is only assigned by connect, so this needs an earlier sendKey or pressEnter on
        // this instance.
        this.socket.send(message);

        Logger.v(TAG, "Sent message = " + message);
    }


    private void onWSMessage2(String message) {
        Logger.v(TAG, "onWSMessage : " + message);
    }

    private URI getUri() {

        if (url.contains(WebOsClient.wsPort())) {

            url = url.replace("wss", "ws");
        } else if (url.contains(WebOsClient.SECURE_PORT)) {

            // Convert wss to ws and changes port to 3000
            url = url.replace("wss", "ws");
            url = url.replace(WebOsClient.SECURE_PORT, WebOsClient.wsPort());
        } else {
            Logger.v(TAG, "URL does not contain web socket port");
            url = resolveUrl(url);
        }

        Logger.v(TAG, "Using URL =" + url);

        return URI.create(url);
    }

    /**
     * Matches a dotted IPv4 address whose four parts each lie in 0 to 255.
     */
    private static String IP_PATTERN = "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";

    /**
     * Finds IP in the url and adds web socket port to it
     */
    public static String resolveUrl(String url) {
        Pattern ipPattern = Pattern.compile(IP_PATTERN);
        Matcher matcher = ipPattern.matcher(url);

        if (matcher.find()) {
            String ip = matcher.group();

            Logger.v(TAG, "videoURL=" + url + " ip=" + ip);
            url = url.replaceAll(ip, ip + ":" + WebOsClient.wsPort());
        }

        Logger.v(TAG, "Final URL =" + url);
        return url;
    }

}
