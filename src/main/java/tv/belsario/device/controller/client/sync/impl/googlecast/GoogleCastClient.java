/*
 * Connecting first runs the base client's connect, then looks up the Google Cast record of the
 * current device and fails at once when there is none. Otherwise the client registers as the
 * facade's status listener and asks the facade to start the target app. On success connectChannel
 * marks it connected and feeds a hello answer, built from the current media status, into
 * onReceive. Every playback command calls the base method first, then the facade, and then
 * sendMessage. The connection state, the kept status callback and the last activity time are
 * shared with the base client.
 */
package tv.belsario.device.controller.client.sync.impl.googlecast;

import com.google.android.gms.cast.MediaStatus;

import java.util.Date;
import java.util.List;

import tv.belsario.api.BelsarioContext;
import tv.belsario.api.VideoTrackInfo;
import tv.belsario.config.api.SyncChannelConfig;
import tv.belsario.device.controller.client.sync.impl.DefaultSyncClient;
import tv.belsario.device.ssdp.DeviceContext;
import tv.belsario.device.ssdp.GoogleCastDevice;
import tv.belsario.device.ssdp.ServiceType;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.sync.IChannelProvider;
import tv.belsario.sync.channel.base.BaseChannel;
import tv.belsario.sync.channel.implementations.googlecast.GoogleCastFacade;
import tv.belsario.sync.client.BaseSyncClient;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.PauseMessage;
import tv.belsario.sync.message.PlayMessage;
import tv.belsario.sync.message.SeekMessage;
import tv.belsario.sync.message.StopMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.BelsarioError;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;

/**
 * Plays videos on a Google Cast device through its default media receiver session: connecting
 * launches the device config's target app on the Cast device of the current device, playback
 * commands go to the app's media channel, and its media status comes back as video status
 * messages. Each command also goes out as a sync message (sendMessage), which the clients with a
 * sync channel to the receiver app send there. There is no sync channel here: the Cast session
 * itself answers the hello.
 */
public class GoogleCastClient extends BaseSyncClient implements GoogleCastFacade.StatusListener {

    private static final String TAG = "GoogleCastClient";

    public GoogleCastClient() {
    }

    @Override
    public void connect(final SyncChannelConfig channelConfig, final String alias, final boolean autoConnect,
                        final IChannelProvider.IChannelStatusCallback callback) {
        super.connect(channelConfig, alias, autoConnect, callback);
        // Kept so that onApplicationDisconnected can report a later drop to the same caller that
        // connected.
        this.statusCallback = callback;

        ClientRequest device = DeviceManager2.getInstance().getCurrentDevice();
        // Either a missing current device or a missing devices map leaves castRecord null, which
        // the instanceof test below treats as no Cast device.
        DeviceContext castRecord = null != device && null != device.devices
                ? device.devices.get(ServiceType.GOOGLECAST) : null;
        if (!(castRecord instanceof GoogleCastDevice) || null == ((GoogleCastDevice) castRecord).castDevice) {
            Logger.e(TAG, "No Cast device to connect to for " + device);
            if (null != callback) {
                callback.onConnectionFailure(BelsarioError.newError("CONNECTION_FAILED", "No Cast device"));
            }
            return;
        }

        // The listener is added before the facade connects, so status updates arriving while the
        // session starts already reach onStatusUpdated.
        connectionState = ConnectionState.CONNECTING;
        GoogleCastFacade.getInstance().addStatusListener(this);
        GoogleCastFacade.getInstance().connect(BelsarioContext.getInstance().getContext(),
                ((GoogleCastDevice) castRecord).castDevice, device.getDeviceType().getConfig().mTargetAppId,
                new ICommandCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        connectChannel(channelConfig, alias, autoConnect, callback);
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        // Resetting from CONNECTING keeps onApplicationDisconnected from reporting
                        // anything for a session that never came up.
                        connectionState = ConnectionState.NOT_CONNECTED;
                        logClientState();
                        if (null != callback) {
                            callback.onConnectionFailure(error);
                        }
                    }
                });
    }

    /**
     * Called once the Cast session is up. Without a sync channel the client is connected now, and
     * the session's answer to the hello is handed on at once.
     */
    protected void connectChannel(SyncChannelConfig channelConfig, String alias, boolean autoConnect,
                                  IChannelProvider.IChannelStatusCallback statusCallback) {
        this.alias = alias;
        connectionState = ConnectionState.CONNECTED;
        logClientState();
        if (null != statusCallback) {
            // Success is reported before the hello answer goes to onReceive, so listeners see the
            // client connected before they see the hello.
            statusCallback.onConnectionSuccess();
        }
        onReceive(castHello());
    }

    @Override
    public void disconnect() {
        // Once the listener is removed, status and disconnect callbacks from the facade no longer
        // reach this client, and the state is then set here directly.
        super.disconnect();
        GoogleCastFacade.getInstance().removeStatusListener(this);
        GoogleCastFacade.getInstance().disconnect();
        connectionState = ConnectionState.NOT_CONNECTED;
        logClientState();
    }

    @Override
    public void startPlaybackAt(ConnectedDevice connectedDevice, long pos) {
        super.startPlaybackAt(connectedDevice, pos);
        // The same start position goes both to the Cast load and to the start message, so a load
        // at 30000 also announces 30000.
        GoogleCastFacade.getInstance().load(GoogleCastConverter.toMediaInfo(connectedDevice), pos);
        sendMessage(DefaultSyncClient.startMessage(connectedDevice, pos), null);
    }

    @Override
    public void startPlayback(ConnectedDevice connectedDevice) {
        super.startPlayback(connectedDevice);
        GoogleCastFacade.getInstance().play();
        sendMessage(new PlayMessage(), null);
    }

    @Override
    public void pausePlayback(ConnectedDevice connectedDevice) {
        super.pausePlayback(connectedDevice);
        GoogleCastFacade.getInstance().pause();
        sendMessage(new PauseMessage(), null);
    }

    @Override
    public void seekPlayback(ConnectedDevice connectedDevice, long position) {
        super.seekPlayback(connectedDevice, position);
        GoogleCastFacade.getInstance().seek(position);
        sendMessage(new SeekMessage(position), null);
    }

    @Override
    public void stopPlayback(ConnectedDevice connectedDevice, String reason) {
        super.stopPlayback(connectedDevice, reason);
        GoogleCastFacade.getInstance().stop();
        StopMessage stopMessage = new StopMessage();
        // The stop reason travels as the stop message's only parameter.
        stopMessage.setParam(reason);
        sendMessage(stopMessage, null);
    }

    @Override
    public void exit(String reason) {
        super.exit(reason);
        // This stops the receiver app itself, whereas stopPlayback only stops its media.
        GoogleCastFacade.getInstance().stopApplication();
    }

    @Override
    public void setActiveTracks(ConnectedDevice connectedDevice, List<VideoTrackInfo> videoTracks) {
        super.setActiveTracks(connectedDevice, videoTracks);
        // A null list gives an empty array, so the loop never reads it and an empty track
        // selection is sent; two tracks with ids 3 and 7 give {3, 7}.
        long[] trackIds = new long[null != videoTracks ? videoTracks.size() : 0];
        for (int i = 0; i < trackIds.length; i++) {
            trackIds[i] = videoTracks.get(i).getId();
        }
        GoogleCastFacade.getInstance().setActiveTracks(trackIds);
    }

    /**
     * The Cast session answers a hello request itself.
     */
    @Override
    public void sayHello(String message) {
        super.sayHello(message);
        // Only "req", in any case, gets an answer here; any other message goes only to the base
        // client.
        if ("req".equalsIgnoreCase(message)) {
            onReceive(castHello());
        }
    }

    @Override
    public void onStatusUpdated() {
        emitMediaStatus();
    }

    @Override
    public void onApplicationDisconnected(BelsarioError error) {
        // A drop is reported only from CONNECTED, so a drop while still connecting, or after
        // disconnect has already reset the state, stays silent and is never reported twice.
        if (connectionState == ConnectionState.CONNECTED) {
            connectionState = ConnectionState.NOT_CONNECTED;
            logClientState();
            if (null != statusCallback) {
                statusCallback.onDisconnection(error);
            }
        }
    }

    /**
     * Hands on the receiver app's media status as a video status message, when it has media.
     */
    protected void emitMediaStatus() {
        // The converter gives null when there is no media, and then neither the activity time nor
        // the receivers are touched.
        VideoStatusMessage status = GoogleCastConverter.toVideoStatusMessage(GoogleCastFacade.getInstance().getMediaStatus());
        if (null != status) {
            setLastActivity(new Date());
            onReceive(status);
        }
    }

    private HelloMessage castHello() {
        HelloMessage hello = new HelloMessage();
        // The type "rsp" makes this the answer to a hello request rather than a request.
        hello.setType("rsp");
        MediaStatus mediaStatus = GoogleCastFacade.getInstance().getMediaStatus();
        VideoStatusMessage status = GoogleCastConverter.toVideoStatusMessage(mediaStatus);
        if (null != status) {
            hello.setGUID(status.getGUID());
            hello.setVideoURL(status.getVideoURL());
            hello.setIsLive(status.isLive());
            hello.setVideoPosition(status.getVideoPosition());
            hello.setVideoDuration(status.getVideoDuration());
            hello.setVideoStatus(status.getVideoStatus());
            // Any player state other than idle, such as playing, paused or buffering, counts as a
            // video in progress.
            hello.setVideoInProgress(MediaStatus.PLAYER_STATE_IDLE != mediaStatus.getPlayerState());
        }
        // The activity time is updated even when there is no media, so a bare hello still counts
        // as activity.
        setLastActivity(new Date());
        return hello;
    }

    @Override
    public BaseChannel getChannel() {
        // There is no sync channel; the Cast session carries the commands and status instead.
        return null;
    }
}
