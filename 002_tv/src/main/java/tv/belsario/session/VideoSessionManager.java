/*
 * Keeps the video model shared between the app and one connected screen device: a requested video,
 * a staged cast-icon video and the video currently on the device, each with a position, read and
 * written under the instance's monitor. Device changes arrive through onConnectedDeviceChanged,
 * which registers this object as a receiver on the device controller's sync channel and may start
 * the requested video through a StartVideoTransaction. Incoming sync messages update or clear the
 * current video in onReceive and are passed on through emit, while start, stop, play, pause and
 * seek go to the connected device's controller. Video details are filled in asynchronously by
 * fetchVideoInfo, which sends a local broadcast when the current video's info changes.
 */
package tv.belsario.session;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.BelsarioContext;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.storage.device.DeviceStateManager;
import tv.belsario.sync.client.state.PlayerSyncClient;
import tv.belsario.sync.client.state.SyncMessageState;
import tv.belsario.device.controller.SyncDeviceController;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class VideoSessionManager extends SyncMessageEmitter implements SyncMessageEmitter.SyncMessageReceiver {

    private final String logTag = getClass().getSimpleName();

    /**
     * Created with a reference to this manager; when it runs it calls back stopImplicit,
     * getRequestedVideo, getRequestedPosition and switchRequestedToCurrent.
     */
    private StartVideoTransaction transaction;
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static VideoSessionManager instance;

    /**
     * Device whose controller channel has this object as a receiver; null while disconnected, and
     * read and written only through the synchronized getter and setter.
     */
    private ClientRequest connectedDevice;
    /**
     * Video the app wants played; cleared by switchRequestedToCurrent once a transaction starts
     * it, but kept by disconnectDevice so a later connection can start it again.
     */
    private ConnectedDevice requestedVideo;
    /**
     * Staged video that switchCastIconToRequested copies into the requested slot.
     */
    private ConnectedDevice castIconVideo;
    /**
     * Video the device reports or was last told to start; every setter in this class stores a
     * copy, never the caller's object.
     */
    private ConnectedDevice currentVideo;

    /**
     * Positions are passed unchanged to controllers and messages; for setCurrentVideo, -1 means
     * keep the existing current position.
     */
    private long requestedPosition;
    private long castIconPosition;
    private long currentPosition;

    /**
     * Reset to false whenever the requested video is set, switched, saved or cleared; unlike the
     * other fields it is read and written without the lock.
     */
    private boolean suppressAutoPlay;

    public static VideoSessionManager getInstance() {
        if(null == instance)
            instance = new VideoSessionManager();
        return instance;
    }

    public VideoSessionManager() {
        transaction = new StartVideoTransaction(this);
    }

    /**
     * Only the DISCONNECTED and SCREEN_CONNECTED states are handled; any other state returns at
     * once. A null screen device, or a disconnect, ends in disconnectDevice, while a new non-null
     * device replaces the previous one, takes over its channel and may start the requested video.
     */
    public void onConnectedDeviceChanged() {
        // Gets active device
        DeviceStateManager.ConnectionState connectionState =
                DeviceManager2.getInstance().getState();
        ClientRequest activeDevice =
                DeviceManager2.getInstance().getScreenDevice();

        // Restrict to changes in device state only
        if (connectionState != DeviceStateManager.ConnectionState.DISCONNECTED && connectionState != DeviceStateManager.ConnectionState.SCREEN_CONNECTED) {
            return;
        }

        Logger.d(logTag, "onConnectedDeviceStateChange");
        ClientRequest previousConnectedDevice = getConnectedDevice();

        // No changes detected since last update
        if (null != previousConnectedDevice && previousConnectedDevice.equals(activeDevice)) {
            return;
        }

        if (null != activeDevice) {

            // Change in connected device
            if (null != previousConnectedDevice) {
                // Detaching first makes the old device report FAILED for its current video and
                // clears it before the new device's state is read.
                disconnectDevice();
            }

            setConnectedDevice(activeDevice);
            ClientRequest device = getConnectedDevice();
            SyncDeviceController controller = device.controller;

            // Registering here routes this channel's messages to onReceive; disconnectDevice
            // removes the receiver again.
            controller.getChannel().addReceiver(this);

            // If the sync channel is ready, update the video status, otherwise
            // rely on the client to notify once it is ready
            if (controller.isChannelReady()) {
                Logger.d(logTag, String.format("[%s] VIP on device", device.friendlyName));
                // The channel is cast to PlayerSyncClient to read its last known playback state; a
                // channel of another type would throw ClassCastException.
                PlayerSyncClient channel = ((PlayerSyncClient)controller.getChannel());
                SyncMessageState state = channel.getState();
                updateFromStatus(state.guid, state.title, state.imageUrl, state.live, state.position);
            }
            else
                Logger.d(logTag, String.format("[%s] NO VIP on device", device.friendlyName));

            // Start model-requested video or reset back to current video state
            ConnectedDevice requested = getRequestedVideo();
            ConnectedDevice current = getCurrentVideo();
            // Starts only when the requested video is not already current by GUID. force is false,
            // so if a transaction is pending this new one is cancelled rather than the old one.
            if (null != requested && (null == current || !current.getGUID().equals(requested.getGUID()))) {
                Logger.v(logTag, String.format("Starting video from model: [\"%s\" %s on %s", requested.getTitle(), String.valueOf(getRequestedPosition()), activeDevice.friendlyName));
                startVideoRequest(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.v(logTag, "Start video from model success");
                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        Logger.e(logTag, "Start video from model failure");
                    }
                }, false);
            }

        }
        else {
            disconnectDevice();
        }
    }

    /**
     * Emits FAILED for the current video so receivers learn its playback ended, then clears the
     * current video and the device. The requested video is left as is.
     */
    public void disconnectDevice() {
        ClientRequest previousConnectedDevice = getConnectedDevice();
        if (null != previousConnectedDevice) {
            if (null != previousConnectedDevice.controller)
                previousConnectedDevice.controller.getChannel().removeReceiver(this);
            ConnectedDevice previousVideo = getCurrentVideo();
            if (null != previousVideo) {
                VideoStatusMessage videoStatusMessage = new VideoStatusMessage();
                videoStatusMessage.setGUID(previousVideo.getGUID());
                videoStatusMessage.setVideoStatus("FAILED");
                emit(videoStatusMessage);
            }
            clearCurrentVideo();

            setConnectedDevice(null);
        }
    }

    /**
     * Forced start: a pending transaction is cancelled and the new one waits at least the time the
     * cancelled one had left, and never less than the default delay.
     */
    public void startVideo(ICommandCallback<Boolean> callback) {
        startVideoRequest(callback, true);
    }

    /**
     * Needs a connected device and a requested video whose GUID differs, ignoring case, from the
     * current one. Stream info is fetched for the device's screen type first, and only on success
     * is the transaction started; the result then reaches callback asynchronously.
     */
    private void startVideoRequest(final ICommandCallback<Boolean> callback, final boolean force) {
        final ClientRequest device = getConnectedDevice();
        if (null != device) {
            final ScreenType screenType = device.getDevice().getScreenType();
            final ConnectedDevice requestedVideo = getRequestedVideo();
            ConnectedDevice currentVideo = getCurrentVideo();

            if (null != requestedVideo &&
                    (null == currentVideo || !currentVideo.getGUID().equalsIgnoreCase(requestedVideo.getGUID()))) {

                requestedVideo.fetchStreamInfo(screenType, new ICommandCallback<VideoStreamInfo>() {
                    @Override
                    public void onSuccess(VideoStreamInfo videoStreamInfo) {
                        // Start video transaction
                        transaction.start(new ICommandCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean response) {
                                // By the time this runs the transaction has already called
                                // switchRequestedToCurrent, so the current video here is the one
                                // just started and STARTED is reported for it.
                                ConnectedDevice playingVideo = getCurrentVideo();
                                if (null != playingVideo) {
                                    VideoStatusMessage videoStatusMessage = new VideoStatusMessage();
                                    videoStatusMessage.setGUID(playingVideo.getGUID());
                                    videoStatusMessage.setIsLive(playingVideo.isLive());
                                    videoStatusMessage.setVideoStatus("STARTED");
                                    emit(videoStatusMessage);
                                }
                                if(null != callback)
                                    callback.onSuccess(response);
                            }

                            @Override
                            public void onFailure(BelsarioError error) {
                                if(null != callback)
                                    callback.onFailure(error);
                            }
                        }, force);

                    }

                    @Override
                    public void onFailure(BelsarioError error) {
                        // Failing to fetch stream info starts nothing; the error goes straight to
                        // the caller.
                        Log.w("VZBSDK","WARNING - Could not fetch streaminfo for %@. Will try to play on phone by default." + requestedVideo);
                        Logger.w("VZBSDK","WARNING - Could not fetch streaminfo for %@. Will try to play on phone by default." + requestedVideo);
                        if(null != callback)
                            callback.onFailure(error);
                    }
                });

                // Do not continue on function since callbacks handle result
                return;
            }
            else {
                Logger.e(logTag, "start: Error - Requesting video\n" + requestedVideo + "\nCurrentVideo "
                        + currentVideo + "\n");
            }
        }
        else {
            Logger.e(logTag, "start: Error - connectedDevice is null");
        }
        // Reached when there is no connected device, no requested video, or the requested video is
        // already current; the caller always gets a failure in these cases.
        if (null != callback) {
            callback.onFailure(BelsarioError.newError(""));
        }
    }

    /**
     * StartVideoTransaction calls this before scheduling; a true result raises its delay from 100
     * ms to 2000 ms.
     */
    public boolean stopImplicit() {
        return stopVideo("stop_implicit");
    }

    /**
     * Returns true only when a current video existed. The stop is sent as loadVideo with the
     * reason only if a controller exists, yet INTERRUPTED is emitted and the current video cleared
     * in either case.
     */
    public boolean stopVideo(String reason) {
        ConnectedDevice currentVideo = getCurrentVideo();
        if (null != currentVideo) {
            Logger.d(logTag, "Calling stop on " + currentVideo);
            ClientRequest stopDevice = getConnectedDevice();
            if(null != stopDevice && null != stopDevice.controller)
                stopDevice.controller.loadVideo(currentVideo, reason);
            VideoStatusMessage videoStatusMessage = new VideoStatusMessage();
            videoStatusMessage.setGUID(currentVideo.getGUID());
            videoStatusMessage.setVideoStatus("INTERRUPTED");
            emit(videoStatusMessage);
            clearCurrentVideo();
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a current video or a controller; no state changes and no result is
     * reported.
     */
    public void playVideo() {
        ConnectedDevice currentVideo = getCurrentVideo();
        if (null != currentVideo) {
            ClientRequest playDevice = getConnectedDevice();
            if(null != playDevice && null != playDevice.controller) {
                Logger.d(logTag, "Calling play on " + currentVideo);
                playDevice.controller.playVideo(currentVideo);
            }
        }
    }

    /**
     * Same guards as playVideo; the paused state is not recorded here.
     */
    public void pauseVideo() {
        ConnectedDevice currentVideo = getCurrentVideo();
        if (null != currentVideo) {
            ClientRequest pauseDevice = getConnectedDevice();
            if(null != pauseDevice && null != pauseDevice.controller) {
                Logger.d(logTag, "Calling pause on " + currentVideo);
                pauseDevice.controller.pauseVideo(currentVideo);
            }
        }
    }

    /**
     * currentPosition is not changed here; it moves only when the device reports a new position
     * through onReceive or updateFromStatus.
     */
    public void seekVideo(long position) {
        ConnectedDevice currentVideo = getCurrentVideo();
        if (null != currentVideo) {
            ClientRequest seekDevice = getConnectedDevice();
            if(null != seekDevice && null != seekDevice.controller) {
                Logger.d(logTag, "Calling seek on " + currentVideo + " to " + position);
                seekDevice.controller.seekVideo(currentVideo, position);
            }
        }
    }

    /**
     * Only VideoStatusMessage is acted on; any other message is logged and dropped.
     */
    public void onReceive(SyncMessage syncMessage) {

        Logger.v(logTag, "Sync message update: " + syncMessage.toString());

        if (syncMessage instanceof VideoStatusMessage) {
            VideoStatusMessage videoStatusMessage = (VideoStatusMessage) syncMessage;
            // A terminal status, or an interrupted ad, clears the current video and is forwarded
            // only when its GUID matches the current one; a stale status for another video is
            // ignored entirely.
            if ("FINISHED".equals(videoStatusMessage.getVideoStatus()) ||
                    "INTERRUPTED".equals(videoStatusMessage.getVideoStatus()) ||
                    "INTERRUPTED".equals(videoStatusMessage.getAdStatus()) ||
                    "FAILED".equals(videoStatusMessage.getVideoStatus())) {

                ConnectedDevice playingVideo = getCurrentVideo();
                if (null != playingVideo && videoStatusMessage.getGUID().equals(playingVideo.getGUID())) {
                    Logger.d(logTag, "Current video finished/interrupted/failed");
                    emit(videoStatusMessage);
                    clearCurrentVideo();
                }
            } else {

                // Process Hello messages only if it reports a valid video in playback
                if (syncMessage instanceof HelloMessage) {
                    // A hello that reports no video in progress is dropped without updating state
                    // or forwarding it.
                    HelloMessage helloMessage = (HelloMessage) syncMessage;
                    if (!helloMessage.isVideoInProgress()) {
                        return;
                    }
                }

                // Update the state for new video
                updateFromStatus(
                        videoStatusMessage.getGUID(),
                        videoStatusMessage.getTitle(),
                        videoStatusMessage.getImageURL(),
                        videoStatusMessage.isLive(),
                        videoStatusMessage.getVideoPosition()
                );
                emit(videoStatusMessage);
            }
        }
    }

    /**
     * A new GUID replaces the current video; the position is updated in every case. Example:
     * current A at 10, status B at 30 with B requested gives a copy of requested B at 30; a later
     * status B at 45 only moves the position to 45.
     */
    public void updateFromStatus(String guid, String title, String thumbnail, boolean live, long position) {

        ConnectedDevice playingVideo = getCurrentVideo();
        if (null == playingVideo || !playingVideo.getGUID().equals(guid)) {
            ConnectedDevice newVideo = new ConnectedDevice(guid, title, thumbnail, live);

            // Stored first so a current video exists at once; replaced below by the richer
            // requested copy, or later by fetched info.
            setCurrentVideo(newVideo, position);
            ConnectedDevice requestedVideo = getRequestedVideo();
            // Reusing the requested video avoids a fetch when its info is already held; any other
            // GUID is fetched asynchronously.
            if (null != requestedVideo && guid.equals(requestedVideo.getGUID())) {
                setCurrentVideo(requestedVideo.copy(), position);
            } else {
                fetchVideoInfo(guid);
            }
            Logger.d(logTag, "Updated with new video\n " + describeState());
        }
        setCurrentPosition(position);
    }

    /**
     * Fields are set under the lock, then missing info is fetched by GUID; the fetched result
     * replaces the requested video only if its GUID is still the requested one when it arrives.
     */
    public void setRequestedVideo(ConnectedDevice newVideo, long position) {
        synchronized (this) {
            requestedVideo = newVideo;
            requestedPosition = position;
            suppressAutoPlay = false;
        }
        ConnectedDevice requestedVideo = getRequestedVideo();
        if (null != requestedVideo && !requestedVideo.isInfoFetched()) {
            fetchVideoInfo(requestedVideo.getVideoInfo().getGUID());
        }
        Logger.d(logTag, "After setRequestedVideo\n" + describeState());
    }

    /**
     * Replaces only the video object; the requested position is kept.
     */
    private void storeRequestedVideo(ConnectedDevice newRequestedVideo) {
        synchronized (this) {
            requestedVideo = newRequestedVideo;
        }
    }

    public synchronized ConnectedDevice getRequestedVideo() {
        return requestedVideo;
    }

    public synchronized long getRequestedPosition() {
        return requestedPosition;
    }

    public void setSuppressAutoPlay (boolean suppressAutoPlay) {
        this.suppressAutoPlay = suppressAutoPlay;
    }

    public boolean isSuppressAutoPlay() {
        return suppressAutoPlay;
    }

    /**
     * The video is stored as given; the copy is made later by switchCastIconToRequested.
     */
    public void setCastIconVideo(ConnectedDevice newRequestedCastIconVideo, long position) {
        synchronized (this) {
            castIconVideo = newRequestedCastIconVideo;
            castIconPosition = position;
        }
        Logger.d(logTag, "After setRequestedCastIconVideo\n" + describeState());
    }

    public synchronized ConnectedDevice getCastIconVideo() {
        return castIconVideo;
    }

    /**
     * The argument must be non-null because copy() is called on it.
     */
    public void setCurrentVideo(ConnectedDevice currentDeviceVideo, long position) {
        synchronized (this) {
            currentVideo = currentDeviceVideo.copy();
            if (position != -1) {
                currentPosition  = position; // -1 keeps the current position
            }
        }
    }

    public synchronized ConnectedDevice getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentPosition (long position) {
        synchronized (this) {
            currentPosition = position;
        }
    }

    public synchronized long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Position drops to 0 along with the video.
     */
    public void clearCurrentVideo() {
        synchronized (this) {
            currentVideo = null;
            currentPosition = 0;
        }
        Logger.d(logTag, "After clearCurrentVideo\n" + describeState());
    }

    /**
     * Requires a non-null cast-icon video; moves it and its position into the requested slot and
     * empties the cast-icon slot.
     */
    public void switchCastIconToRequested() {
        synchronized (this) {
            requestedVideo = castIconVideo.copy();
            requestedPosition = castIconPosition;
            castIconVideo = null;
            castIconPosition = 0;
        }
        Logger.d(logTag, "After switchCastIconVideoToRequestedVideo\n" + describeState());
    }

    /**
     * Requires a non-null requested video. Clearing it afterwards stops onConnectedDeviceChanged
     * from starting the same video again.
     */
    public void switchRequestedToCurrent() {
        synchronized (this) {
            currentVideo = requestedVideo.copy();
            currentPosition = requestedPosition;
            requestedVideo = null;
            requestedPosition = 0;
            suppressAutoPlay = false;
        }
        Logger.d(logTag, "After switchRequestedToCurrentVideo\n" + describeState());
    }

    /**
     * Requires a non-null current video; the current video stays in place, and a copy plus its
     * position become the request.
     */
    public void saveCurrentToRequested() {
        synchronized (this) {
            requestedVideo = currentVideo.copy();
            requestedPosition = currentPosition;
            suppressAutoPlay = false;
        }
        Logger.d(logTag, "After saveCurrentToRequestedVideo\n" + describeState());
    }

    /**
     * Current and requested are cleared in two separate locked steps, each followed by its own log
     * entry.
     */
    public void clearRequestedAndCurrent() {
        clearCurrentVideo();
        synchronized (this) {
            requestedVideo = null;
            requestedPosition = 0;
            suppressAutoPlay = false;
        }
        Logger.d(logTag, "After clearRequestedAndCurrentVideo\n" + describeState());
    }

    private ClientRequest getConnectedDevice() {
        synchronized (this) {
            return connectedDevice;
        }
    }

    private void setConnectedDevice(ClientRequest newBelsarioClientRequest) {
        synchronized (this) {
            connectedDevice = newBelsarioClientRequest;
        }
    }

    /**
     * Info is fetched into a fresh object and applied only to slots whose GUID still matches when
     * the result arrives, so a late result for a video that has since changed is dropped.
     */
    public void fetchVideoInfo(final String guid) {
        ConnectedDevice fetchVideo = new ConnectedDevice();
        fetchVideo.fetchInfo(guid, new ICommandCallback<ConnectedDevice>() {
            @Override
            public void onSuccess(ConnectedDevice connectedDevice) {
                ConnectedDevice currentVideo = getCurrentVideo();
                if (null != currentVideo && currentVideo.getGUID().equals(connectedDevice.getGUID())) {
                    // Copy key data from old version of video info
                    connectedDevice.copyFrom(currentVideo);
                    // -1 keeps the position reported by the device while the video info is
                    // replaced.
                    setCurrentVideo(connectedDevice, -1);
                    Logger.d(logTag, "Fetched current video info\n" + describeState());
                    broadcastVideoInfoUpdated();
                }

                ConnectedDevice requestedVideo = getRequestedVideo();
                if (null != requestedVideo && requestedVideo.getGUID().equals(connectedDevice.getGUID())) {
                    storeRequestedVideo(connectedDevice);
                    Logger.d(logTag, "Fetched requested video info\n" + describeState());
                }
            }

            @Override
            public void onFailure(BelsarioError videoError) {
                Logger.d(logTag, String.format("[%s] Failed to fetch videoInfo  %s", guid, videoError.getMessage()));

                // Update UI with default video info
                ConnectedDevice currentVideo = getCurrentVideo();
                // On failure the broadcast still goes out when the video is current, so listeners
                // fall back to the info they already hold.
                if (null != currentVideo && currentVideo.getGUID().equals(guid)) {
                    broadcastVideoInfoUpdated();
                }
            }
        });
    }

    /**
     * In-process broadcast only, through LocalBroadcastManager; listeners must register for this
     * action string.
     */
    private void broadcastVideoInfoUpdated() {
        LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext()).
                sendBroadcast(new Intent("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED"));
    }

    /**
     * Because the current video is cleared first, the fetched info lands only on a requested video
     * with this GUID, or on a current video set by updateFromStatus before the fetch completes.
     */
    public void resetToVideo(final String guid) {
        synchronized (this) {
            currentVideo = null;
            currentPosition = 0;
        }
        fetchVideoInfo(guid);
    }

    /**
     * Used only for log output; the cast-icon position and autoplay flag are read directly,
     * without the lock.
     */
    private String describeState() {
        return "\n------------------------------------" +
                "\nCurrent Video Model" +
                "\n------------------------------------" +
                "\nCurrentVideoInfo               = " + getCurrentVideo() +
                "\nCurrentVideoPosition           = " + getCurrentPosition() +
                "\nRequestedCastIconVideoInfo     = " + getCastIconVideo() +
                "\nRequestedCastIconVideoPosition = " + castIconPosition +
                "\nRequestedVideoInfo             = " + getRequestedVideo() +
                "\nRequestedVideoPosition         = " + getRequestedPosition() +
                "\nRequestedVideoAutoPlay         = " + !suppressAutoPlay +
                "\n------------------------------------\n";
    }
}
