/*
 * Stands in for a TV app end to end: register lists a test device and installs this as its
 * controller, connect drives the SDK's device manager to launch it, and launchAndConnect reports
 * one progress step and then connects the PlayerSyncClient, which talks to the inner Receiver. The
 * outer and inner class share guid, title, status, position and captions. Receiver commands update
 * these fields and call report, which snapshots them with status() and posts the message to the
 * main looper. Replies therefore reach the SDK only when the test runs that looper, for example
 * through MainLooper.runUntil.
 */
package tv.belsario.testing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.belsario.api.VideoMetadata;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.control.impl.session.TestDeviceSession;
import tv.belsario.device.controller.LaunchListener;
import tv.belsario.device.info.ScanDevice;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.device.type.DeviceType;
import tv.belsario.discovery.DeviceRegistry;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.client.state.PlayerSyncClient;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.BelsarioError;

/**
 * A TV for the screen tests (a test double, independent of the sync relay): the test device's
 * controller whose app launches at once and whose sync channel is the program's PlayerSyncClient
 * over a small receiver that plays what it is told and answers with the video status, as the TV
 * app does. Every command the TV gets is kept in log.
 */
public class TestTv extends TestDeviceSession {

    /**
     * Entries in arrival order, such as "launch", "start g1@0", "seek g1@5000", "captions [en]",
     * "disconnect {reason}".
     */
    public final List<String> log = new ArrayList<>();
    private final Receiver receiver = new Receiver();
    private final Handler main = new Handler(Looper.getMainLooper());

    private String guid;
    private String title;
    /**
     * Starts as UNKNOWN with no guid, so the hello sent on connect says videoInProgress false
     * unless playing was called first.
     */
    private String status = "UNKNOWN";
    private long position;
    private String captions;

    public TestTv(ClientRequest device) {
        super(device);
        // The PlayerSyncClient wraps the receiver, so commands the SDK sends over this
        // controller's channel land in the Receiver overrides below.
        channel = new PlayerSyncClient(receiver);
    }

    /**
     * Registers a test device as the scanners do and makes this TV its controller.
     */
    public static TestTv register(String name, String ip) {
        // The ip fills both address fields and the name is the friendly name. The lookup that
        // follows matches on friendly name, so with two devices of one name the first one listed
        // gets this controller.
        DeviceRegistry.register(new ScanDevice(DeviceType.TEST_DEVICE, ServiceType.TEST, name, ip, ip, name, null));
        for (ClientRequest device : DeviceRegistry.getInstance().getDevices()) {
            if (name.equals(device.friendlyName)) {
                TestTv tv = new TestTv(device);
                // With this installed as the device's controller, the SDK's launch, commands and
                // disconnect for the device go through this TestTv.
                device.deviceController = tv;
                return tv;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * The TV app already plays this video when the phone connects.
     */
    public TestTv playing(String guid, String title) {
        this.guid = guid;
        this.title = title;
        status = "PLAYING";
        return this;
    }

    public ClientRequest device() {
        return deviceInfo;
    }

    /**
     * The phone picks this TV and connects to it.
     */
    public TestTv connect() throws InterruptedException {
        DeviceManager2.getInstance().selectDevice(deviceInfo);
        DeviceManager2.getInstance().launchAndConnect(deviceInfo);
        // MainLooper gives up with an AssertionError after ten seconds if the device manager never
        // names this device as its screen device.
        MainLooper.runUntil(() -> deviceInfo == DeviceManager2.getInstance().getScreenDevice());
        return this;
    }

    /**
     * A video of the app (HostApp.video) as the SDK keeps the video asked for.
     */
    public static ConnectedDevice video(String guid, String title) {
        try {
            JSONObject json = HostApp.video(guid, title);
            ConnectedDevice video = new ConnectedDevice();
            video.setVideo(json);
            video.setMetadata(VideoMetadata.fromJson(json));
            return video;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void launchAndConnect(HashMap<String, String> launchData, boolean retrying, final LaunchListener.ConnectionCallback cb) {
        log.add("launch");
        // Step 1 of 2. The sync connection then ends in onSuccess, in onError when connecting
        // fails, or in onFailure when an established channel later drops.
        cb.onProgress(1, "launched", 2);
        connectFromSync(getSyncChannelConfig(), retrying, new IChannelProvider.IChannelStatusCallback() {
            @Override
            public void onConnectionSuccess() {
                cb.onSuccess();
            }

            @Override
            public void onConnectionFailure(BelsarioError error) {
                cb.onError(error);
            }

            @Override
            public void onDisconnection(BelsarioError error) {
                cb.onFailure(error);
            }
        });
    }

    @Override
    public void disconnect(boolean isManual, String disconnectReason) {
        log.add("disconnect " + disconnectReason);
        super.disconnect(isManual, disconnectReason);
    }

    @Override
    public boolean isVolumeSupported() {
        return true;
    }

    @Override
    public float getVolume() {
        return 0.5f;
    }

    @Override
    public void setVolume(float volume) {
        // Only logged: getVolume keeps answering 0.5.
        log.add("volume " + volume);
    }

    /**
     * The TV app goes away: the channel reports the disconnection.
     */
    public void leave() {
        // Posted like the status messages, so the disconnection reaches the callback the Receiver
        // stored on connect only when the main looper runs.
        main.post(() -> receiver.getStatusCallback().onDisconnection(BelsarioError.newError("APP_DISCONNECTED", "The TV app left")));
    }

    /**
     * The TV reports the video status now (as its heartbeat does).
     */
    public void report(String newStatus) {
        status = newStatus;
        // status() runs now, before the post, so the message carries the field values of this
        // moment even if they change before the looper runs.
        send(status());
    }

    private void send(final JSONObject json) {
        main.post(() -> receiver.onReceive(SyncMessage.fromJson(json)));
    }

    private JSONObject status() {
        try {
            JSONObject track = new JSONObject().put("trackId", 1).put("languageCode", "en");
            JSONObject cc = new JSONObject().put("availableTracks", new JSONArray().put(track));
            if (null != captions) {
                cc.put("currentTextTrack", track);
            }
            // Uses a fixed duration of 600000 and one English track. currentTextTrack appears only
            // while captions is non-null.
            return new JSONObject().put("name", "VIDEO_STATUS").put("videoStatus", status).put("guid", guid)
                    .put("title", title).put("videoPosition", position).put("videoDuration", 600000)
                    .put("closedCaptions", cc);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private class Receiver extends BaseSyncClient {

        @Override
        public BaseChannel getChannel() {
            return null;
        }

        @Override
        public void connect(SyncChannelConfig config, String alias, boolean blocking, IChannelProvider.IChannelStatusCallback callback) {
            super.connect(config, alias, blocking, callback);
            // Marked connected at once, with nothing behind it; the stored callback is the one
            // leave reports to.
            connectionState = ConnectionState.CONNECTED;
            statusCallback = callback;
            JSONObject hello = status();
            try {
                // Overwrites the name VIDEO_STATUS with HELLO. After playing("g1", "Pilot"), for
                // example, the hello carries guid g1, status PLAYING and videoInProgress true.
                hello.put("name", "HELLO").put("type", "rsp").put("videoInProgress", null != guid);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            // The hello is delivered before connection success, so the client holds the TV's
            // current video by the time the connection is reported.
            main.post(() -> {
                onReceive(SyncMessage.fromJson(hello));
                callback.onConnectionSuccess();
            });
        }

        @Override
        public void startPlaybackAt(ConnectedDevice video, long pos) {
            log.add("start " + video.getGUID() + "@" + pos);
            guid = video.getGUID();
            title = video.getTitle();
            position = pos;
            // Sends the new guid and position: start g2@30000 yields VIDEO_STATUS PLAYING with
            // guid g2 and videoPosition 30000.
            report("PLAYING");
        }

        @Override
        public void startPlayback(ConnectedDevice video) {
            log.add("play " + video.getGUID());
            // Keeps guid, title and position as they were; only the status changes.
            report("PLAYING");
        }

        @Override
        public void pausePlayback(ConnectedDevice video) {
            log.add("pause " + video.getGUID());
            report("PAUSED_BY_USER");
        }

        @Override
        public void seekPlayback(ConnectedDevice video, long pos) {
            log.add("seek " + video.getGUID() + "@" + pos);
            position = pos;
            // Keeps the current status, so a paused video stays PAUSED_BY_USER at the new
            // position.
            report(status);
        }

        @Override
        public void stopPlayback(ConnectedDevice video, String reason) {
            log.add("stop " + video.getGUID());
            // Reported before guid is cleared, so the INTERRUPTED message still names the stopped
            // video; a later hello then says no video is in progress.
            report("INTERRUPTED");
            guid = null;
        }

        @Override
        public void setActiveTracks(ConnectedDevice video, List<VideoTrackInfo> tracks) {
            List<String> languages = new ArrayList<>();
            for (VideoTrackInfo track : tracks) {
                languages.add(track.getLanguage());
            }
            log.add("captions " + languages);
            // Only the first language is kept. An empty list logs "captions []" and clears
            // captions, which drops currentTextTrack.
            captions = languages.isEmpty() ? null : languages.get(0);
            report(status);
        }

        @Override
        public void exit(String reason) {
            // Only logged: the fields stay as they are and no status is sent.
            log.add("exit " + reason);
        }
    }
}
