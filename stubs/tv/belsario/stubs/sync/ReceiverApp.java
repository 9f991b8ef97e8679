/*
 * Stand-in for the receiver app on the TV (part of the TV stand-ins): it joins its sync channel on
 * the relay (SyncRelay) and speaks the sync protocol, each frame {"sender": id, "message": {...}}.
 * It answers a hello request ("name": "HELLO", "type": "req") with a hello response telling
 * whether a video is in progress and that video's status, says OLLEH when it exits (also when the
 * phone tells it to EXIT), and plays what it is told: START (a video at a position), PLAY, PAUSE,
 * SEEK, STOP and TEXT_TRACK. Every change of its player goes out as a VIDEO_STATUS message. Its
 * player plays every stream for STREAM_DURATION_MS and finds the text tracks TEXT_TRACKS in it.
 * It can go silent (the app hangs): it then still takes messages in but answers nothing. It keeps
 * every message it got, for the caller to look at.
 */
package tv.belsario.stubs.sync;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverApp implements AutoCloseable {

    /**
     * Every stream lasts this long here, whatever its real length, and every position is clamped
     * to it.
     */
    public static final long STREAM_DURATION_MS = 600000;

    /**
     * The text tracks the player finds in every stream: {trackId, languageCode}.
     */
    public static final String[][] TEXT_TRACKS = {{"1", "en"}, {"2", "es"}};

    private final String id = "receiver-" + UUID.randomUUID();
    private final WebSocketClient socket;
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private boolean silent;

    // The player
    private JSONObject video;
    private String status = "UNKNOWN";
    private long position;
    private long playingSince;
    private JSONObject textTrack;

    /**
     * Starts the app: it joins the channel on the relay.
     */
    public ReceiverApp(String relayUrl, String channelId) throws InterruptedException {
        URI uri;
        try {
            uri = URI.create(relayUrl + "/channels/" + URLEncoder.encode(channelId, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String frame) {
                try {
                    JSONObject json = new JSONObject(frame);
                    if (!id.equals(json.optString("sender"))) {
                        handle(json.getJSONObject("message"));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException("Bad frame " + frame, e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception e) {
            }
        };
        if (!socket.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("Could not join " + uri);
        }
    }

    /**
     * The messages of the kind ("HELLO", "START", "EVENT" ...) the app got, in order.
     */
    public List<JSONObject> received(String name) {
        List<JSONObject> messages = new ArrayList<>();
        for (JSONObject message : received) {
            if (name.equals(message.optString("name"))) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * The app hangs: from now on it answers nothing and sends nothing.
     */
    public synchronized void goSilent() {
        silent = true;
    }

    /**
     * The app exits: it stops its video, says olleh and leaves the channel.
     */
    public synchronized void exit() throws JSONException {
        video = null;
        status = "UNKNOWN";
        send(new JSONObject().put("name", "OLLEH"));
        socket.close();
    }

    @Override
    public void close() {
        socket.close();
    }

    private synchronized void handle(JSONObject message) throws JSONException {
        received.add(message);
        String name = message.optString("name");
        if ("HELLO".equals(name) && "req".equals(message.optString("type"))) {
            JSONObject hello = status().put("name", "HELLO").put("type", "rsp")
                    .put("senderType", "receiver").put("senderID", id)
                    .put("videoInProgress", isVideoInProgress());
            send(hello);
        } else if ("START".equals(name)) {
            video = message;
            textTrack = null;
            seekTo(message.optLong("position"));
            setStatus("STARTED");
            playingSince = System.currentTimeMillis();
            setStatus("PLAYING");
        } else if ("PLAY".equals(name) && null != video && !"PLAYING".equals(status)) {
            playingSince = System.currentTimeMillis();
            setStatus("PLAYING");
        } else if ("PAUSE".equals(name) && "PLAYING".equals(status)) {
            seekTo(currentPosition());
            setStatus("PAUSED_BY_USER");
        } else if ("SEEK".equals(name) && null != video) {
            seekTo(message.optLong("position"));
            playingSince = System.currentTimeMillis();
            setStatus(status);
        } else if ("STOP".equals(name) && null != video) {
            seekTo(currentPosition());
            setStatus("INTERRUPTED");
            video = null;
        } else if ("TEXT_TRACK".equals(name) && null != video) {
            JSONObject wanted = message.optJSONObject("textTrack");
            textTrack = null;
            for (String[] track : TEXT_TRACKS) {
                if (null != wanted && wanted.optLong("trackId") == Long.parseLong(track[0])) {
                    textTrack = track(track);
                }
            }
            setStatus(status);
        } else if ("EXIT".equals(name)) {
            exit();
        }
    }

    private boolean isVideoInProgress() {
        return null != video && !"FINISHED".equals(status) && !"INTERRUPTED".equals(status);
    }

    private void seekTo(long to) {
        position = Math.max(0, Math.min(STREAM_DURATION_MS, to));
    }

    private long currentPosition() {
        if (!"PLAYING".equals(status)) {
            return position;
        }
        return Math.min(STREAM_DURATION_MS, position + System.currentTimeMillis() - playingSince);
    }

    private void setStatus(String newStatus) throws JSONException {
        if ("PLAYING".equals(status)) {
            seekTo(currentPosition());
        }
        status = newStatus;
        send(status().put("name", "VIDEO_STATUS"));
    }

    private JSONObject status() throws JSONException {
        JSONObject status = new JSONObject().put("videoStatus", this.status);
        if (null == video) {
            return status;
        }
        JSONArray tracks = new JSONArray();
        for (String[] track : TEXT_TRACKS) {
            tracks.put(track(track));
        }
        return status.put("guid", video.optString("guid")).put("title", video.optString("title"))
                .put("imageURL", video.optString("imageURL")).put("videoURL", video.optString("videoURL"))
                .put("isLive", video.optBoolean("isLive"))
                .put("videoPosition", currentPosition()).put("videoDuration", STREAM_DURATION_MS)
                .put("closedCaptions", new JSONObject().putOpt("currentTextTrack", textTrack)
                        .put("availableTracks", tracks))
                .put("mayPlayPause", true).put("maySeekForward", true).put("maySeekBackward", true)
                .put("mayShowCaptions", true).put("mayAdjustVolume", false).put("hasAd", false);
    }

    private static JSONObject track(String[] track) throws JSONException {
        return new JSONObject().put("trackId", Long.parseLong(track[0])).put("languageCode", track[1]);
    }

    private void send(JSONObject message) throws JSONException {
        if (!silent && socket.isOpen()) {
            socket.send(new JSONObject().put("sender", id).put("message", message).toString());
        }
    }
}
