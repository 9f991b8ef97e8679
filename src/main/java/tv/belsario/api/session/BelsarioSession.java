package tv.belsario.api.session;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import org.json.JSONObject;

import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.video.VideoSessionManager;
import tv.belsario.device.type.ClientRequest;

/**
 * An object representing the streaming session between sender and screen.
 *
 * The session provides access to:
 * - VolumeClient : BelsarioSession#getVolumeClient()
 * - VideoClient : BelsarioSession#getVideoClient()
 * - Screen Info : BelsarioSession#getBelsarioScreen()
 *
 * Additionally, you can send messages to the receiver tv via:
 * - BelsarioSession#sendEventWithName(String eventName, JSONObject message)
 *
 */
public class BelsarioSession {

    private VolumeClient volumeClient;
    private VideoClient videoClient;
    private BelsarioScreen screen;

    private SyncDeviceController syncChannel;

    /**
     * Public only for tests. Production code is meant to create sessions from inside this package.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public BelsarioSession(ClientRequest clientRequest) {
        screen = new BelsarioScreen(clientRequest);
        volumeClient = new VolumeClient(clientRequest.deviceController);
        // Unlike the volume client, the video client is bound to the process-wide manager
        // singleton rather than to this request's controller.
        videoClient = new VideoClient(VideoSessionManager.getInstance());

        syncChannel = clientRequest.deviceController;
    }

    private BelsarioSession() {
        throw new RuntimeException("Must initialize BelsarioSession with a DeviceInstance");
    }

    /**
     * Send a custom app message to the receiving device.
     *
     * @param eventName User-specified name of the event.
     * @param eventData JSONObject as data for the event.
     */
    public void sendEventWithName(@NonNull String eventName, @NonNull JSONObject eventData) {
        // A request without a controller makes this a silent no-op.
        if(null!=syncChannel) {
            syncChannel.sendMessage(eventName, eventData);
        }
    }

    /**
     * Get Belsario screen instance
     */
    public BelsarioScreen getBelsarioScreen() {
        return screen;
    }

    /**
     * Get Volume client
     */
    public VolumeClient getVolumeClient() {
        return volumeClient;
    }

    /**
     * Get the controller of the session's screen
     */
    public SyncDeviceController getDeviceController() {
        return syncChannel;
    }

    /**
     * Get Video client
     */
    public VideoClient getVideoClient() {
        return videoClient;
    }

    // ------------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------------

    void release() {
        // The screen and sync channel are kept after release. Only the two clients are shut down.
        volumeClient.release();
        videoClient.release();
    }
}
