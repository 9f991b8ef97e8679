/*
 * Connects one end of a sync channel to the relay over a WebSocket, sends each sync message as a
 * frame and emits each frame from another end as a sync message. The socket, the connected flag
 * and the status callback are shared by callers and socket callbacks, and are read and written
 * only under the channel's monitor. Each socket has its own SocketListener, which acts only while
 * that socket is still in the field, so replacing or clearing the field silences the old socket.
 * Sends go through only after the socket's onConnect has set connected.
 */
package tv.belsario.sync.channel.implementations.relay;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.utils.Async.AsyncManager;
import tv.belsario.utils.Async.AsyncWebSocket;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * A sync channel through a message relay: a WebSocket to {relay}/channels/{channel id}. The relay
 * passes every text frame sent on a channel to the others on that channel. A frame is
 * {"sender": id of the sending channel end, "message": the sync message}; frames this end sent
 * come back ignored. Connection reports and received messages are handed on on the UI thread.
 */
public class RelayChannel extends BaseChannel {

    private static final String TAG = "RelayChannel";

    private final String channelId;
    private final String relayUrl;
    /**
     * Random for each channel object, so the relay's echo of this end's own frames can be told
     * apart; a new RelayChannel gets a new id even for the same channel.
     */
    private final String senderId = UUID.randomUUID().toString();

    private AsyncWebSocket socket;
    /**
     * Set only by the current socket's onConnect, and cleared by disconnect and by that socket's
     * onDisconnect; a socket that is still opening counts as not connected.
     */
    private boolean connected;
    /**
     * The callback of the latest connect call; later socket reports go to it, not to the caller
     * that opened the socket.
     */
    private IChannelProvider.IChannelStatusCallback statusCallback;

    /**
     * @param relayUrl the relay's address (ws://host:port), null when none is set
     */
    public RelayChannel(String channelId, String relayUrl) {
        this.channelId = channelId;
        this.relayUrl = relayUrl;
    }

    @Override
    public String getChannelID() {
        return channelId;
    }

    @Override
    public synchronized void connect(final IChannelProvider.IChannelStatusCallback callback) {
        statusCallback = callback;
        if (connected) {
            // Already on the channel: a new caller just hears that it is.
            report(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectionSuccess();
                }
            });
            return;
        }
        if (null == relayUrl || relayUrl.isEmpty() || null == channelId || channelId.isEmpty()) {
            final BelsarioError error = BelsarioError.newError("CHANNEL_CONNECTION_FAILED",
                    "No relay address or channel id: relay=" + relayUrl + " channel=" + channelId);
            report(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectionFailure(error);
                }
            });
            return;
        }
        URI uri;
        try {
            uri = URI.create(relayUrl.replaceAll("/+$", "") + "/channels/" + URLEncoder.encode(channelId, "UTF-8"));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
        Logger.d(TAG, "Connecting to " + uri);
        if (null != socket) {
            // A connect still under way is given up for this one
            socket.close();
        }
        // The listener is made first because the socket takes it; own is set after that and before
        // connect, since isCurrent ignores every report while own is still null.
        SocketListener listener = new SocketListener();
        socket = new AsyncWebSocket(uri, listener, null);
        listener.own = socket;
        socket.connect();
    }

    @Override
    public synchronized void disconnect() {
        Logger.d(TAG, "Disconnecting from channel " + channelId);
        AsyncWebSocket closing = socket;
        // The field is cleared before closing, so the closing socket's onDisconnect finds it is no
        // longer current and the status callback hears nothing of a disconnect asked for here.
        socket = null;
        connected = false;
        if (null != closing) {
            closing.close();
        }
    }

    @Override
    public void send(SyncMessage message, final ICommandCallback<Boolean> callback) {
        AsyncWebSocket current;
        synchronized (this) {
            // Only the choice of socket is made under the lock; the frame is sent outside it.
            current = connected ? socket : null;
        }
        if (null == current) {
            Logger.w(TAG, "Not connected, dropping " + message);
            if (null != callback) {
                callback.onFailure(BelsarioError.newError("CHANNEL_NOT_CONNECTED", "Channel " + channelId + " is not connected"));
            }
            return;
        }
        try {
            current.send(new JSONObject().put("sender", senderId).put("message", message.toJson()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (null != callback) {
            callback.onSuccess(true);
        }
    }

    private void report(Runnable runnable) {
        // Every status and message report goes through here, so callbacks and emitted messages run
        // on the UI thread.
        AsyncManager.runOnUI(runnable);
    }

    /**
     * Listens to one socket; what a socket reports after it was replaced or closed is ignored.
     */
    private class SocketListener implements AsyncWebSocket.Listener {

        private AsyncWebSocket own;

        private boolean isCurrent() {
            synchronized (RelayChannel.this) {
                return null != own && socket == own;
            }
        }

        @Override
        public void onConnect() {
            final IChannelProvider.IChannelStatusCallback callback;
            synchronized (RelayChannel.this) {
                if (!isCurrent()) {
                    return;
                }
                // The callback is read in the same locked block, so the report goes to the
                // callback in place when the socket opened.
                connected = true;
                callback = statusCallback;
            }
            Logger.d(TAG, "Connected to channel " + channelId);
            report(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectionSuccess();
                }
            });
        }

        @Override
        public void onMessage(String text) {
            if (!isCurrent()) {
                return;
            }
            final SyncMessage message;
            try {
                JSONObject frame = new JSONObject(text);
                // A frame with no sender is not taken as this end's own, since senderId is never
                // empty.
                if (senderId.equals(frame.optString("sender"))) {
                    return;
                }
                // A frame without a message object throws here and is dropped by the catch below,
                // as is text that is not JSON.
                message = SyncMessage.fromJson(frame.getJSONObject("message"));
            } catch (JSONException e) {
                Logger.w(TAG, "Dropping a frame that is no sync message: " + text);
                return;
            }
            if (null == message) {
                Logger.w(TAG, "Dropping an unknown sync message: " + text);
                return;
            }
            report(new Runnable() {
                @Override
                public void run() {
                    // A disconnect between the frame and this report drops it too
                    if (isCurrent()) {
                        emit(message);
                    }
                }
            });
        }

        @Override
        public void onMessage(byte[] data) {
            Logger.w(TAG, "Dropping a binary frame of " + data.length + " bytes");
        }

        @Override
        public void onDisconnect(int code, String reason) {
            final boolean wasConnected;
            final IChannelProvider.IChannelStatusCallback callback;
            synchronized (RelayChannel.this) {
                if (!isCurrent()) {
                    return;
                }
                // The flag decides the report: a socket that closes before onConnect is a failed
                // connect, one that closes after is a disconnection. Clearing socket lets the next
                // connect open a new socket without closing this one.
                wasConnected = connected;
                connected = false;
                socket = null;
                callback = statusCallback;
            }
            Logger.d(TAG, "Channel " + channelId + " closed: " + code + " " + reason);
            final BelsarioError error = BelsarioError.newError(
                    wasConnected ? "CHANNEL_DISCONNECTED" : "CHANNEL_CONNECTION_FAILED",
                    "Channel " + channelId + " closed: " + code + " " + reason);
            report(new Runnable() {
                @Override
                public void run() {
                    if (wasConnected) {
                        callback.onDisconnection(error);
                    } else {
                        callback.onConnectionFailure(error);
                    }
                }
            });
        }

        @Override
        public void onError(BelsarioError error) {
            // Errors are only logged; the state and the status callback change only through
            // onDisconnect.
            Logger.w(TAG, "Channel " + channelId + ": " + error);
        }
    }
}
