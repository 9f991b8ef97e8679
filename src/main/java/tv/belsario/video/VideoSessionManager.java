/*
 * Keeps the playback model for the connected screen. That model is the current video the device
 * reports playing, the requested video the app wants played next, and a staged cast-icon video,
 * each with a position. handleConnectionChange tracks the screen device and registers this object
 * as a receiver on its channel. onReceive then turns incoming VideoStatusMessages into
 * current-video updates and re-emits them to this emitter's own receivers. Start requests fetch
 * stream info, then go through StartVideoTransaction, which calls back into stopVideo and
 * switchRequestedToCurrent. Model fields are guarded by synchronized on this, and fetchVideoInfo
 * fills in details asynchronously and announces them with a local broadcast.
 */
package tv.belsario.video;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import tv.belsario.api.ScreenType;
import tv.belsario.api.VideoStreamInfo;
import tv.belsario.api.BelsarioContext;
import tv.belsario.sync.client.state.PlayerSyncClient;
import tv.belsario.sync.client.state.SyncMessageState;
import tv.belsario.device.type.ClientRequest;
import tv.belsario.storage.device.DeviceStateManager.ConnectionState;
import tv.belsario.storage.device.DeviceManager2;
import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.utils.ICommandCallback;
import tv.belsario.utils.Logger;
import tv.belsario.utils.BelsarioError;

public class VideoSessionManager extends SyncMessageEmitter implements
        SyncMessageEmitter.SyncMessageReceiver {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Set from device status messages or promoted from requestedVideo, and cleared on terminal
     * statuses, on stop and on disconnect.
     */
    private ConnectedDevice currentVideo;
    private long currentPosition;
    private ClientRequest connectedDevice;
    /**
     * What should play next. switchRequestedToCurrent consumes it, and it survives device
     * disconnects so a later connection can auto-start it.
     */
    private ConnectedDevice requestedVideo;
    private long requestedPosition;
    /**
     * Staged separately and moved into requestedVideo only by switchCastIconToRequested.
     */
    private ConnectedDevice castIconVideo;
    private long castIconPosition;
    /**
     * Reset to false whenever the requested video is set, saved, promoted or cleared. In this
     * class it is read only by isSuppressAutoPlay and describeState.
     */
    private boolean suppressAutoPlay;
    private static VideoSessionManager instance;

    /**
     * Built in the constructor around this instance, and replaceable through setTransaction.
     */
    private StartVideoTransaction transaction;

    /**
     * Lazily creates the shared instance. The constructor stays public, so separate instances can
     * also exist.
     */
    public static VideoSessionManager getInstance() {

        if (null == instance) {
            instance = new VideoSessionManager();
        }

        return instance;

    }

    public VideoSessionManager() {
        this.transaction = new StartVideoTransaction(this);
    }

    /**
     * Acts only in the DISCONNECTED or SCREEN_CONNECTED states. A new screen device is stored,
     * subscribed to and synced with what it is playing, and then the requested video is
     * auto-started. When no screen device is reported, the stored one is torn down.
     */
    public void handleConnectionChange() {

        ConnectionState connectionState = DeviceManager2.getInstance().getState();
        ClientRequest device = DeviceManager2.getInstance().getScreenDevice();

        if (connectionState == ConnectionState.DISCONNECTED ||
                connectionState == ConnectionState.SCREEN_CONNECTED) {

            // Register or deregister listener
            Logger.d(TAG, "onConnectedDeviceStateChange");

            ClientRequest curCD = getConnectedDevice();

            // By the equals contract, curCD.equals(null) is false, so a lost screen falls through
            // to onDeviceDisconnected.
            if (!(null == curCD) &&
                    curCD.equals(device)) {
                return;
            }

            if (null != device) {

                // Clean up previous device if any
                if (null != curCD) {
                    // The old device is torn down first, which emits FAILED for its current video
                    // and clears it, so the new device starts from an empty current state.
                    onDeviceDisconnected();
                }

                // Store new connected device
                setConnectedDevice(device);

                curCD = getConnectedDevice();

                // Without this registration, onReceive would get no status messages from the new
                // device.
                curCD.deviceController.getChannel().addReceiver(VideoSessionManager.this);

                // Decide what to do with current state
                if (curCD.deviceController.isPlaying()) {
                    Logger.d(TAG, String.format("[%s] VIP on device",
                            curCD.instanceName));
                    // Requires the channel to be a PlayerSyncClient; any other type throws
                    // ClassCastException here.
                    SyncMessageState vipStatus = ((PlayerSyncClient) curCD.deviceController.getChannel()).getState();
                    updateCurrentVideo(vipStatus.guid,
                            vipStatus.title,
                            vipStatus.imageUrl, vipStatus.live,
                            vipStatus.position);
                } else {
                    Logger.d(TAG, String.format("[%s] NO VIP on device",
                            curCD.instanceName));
                }


                // Only set this video and start +++++++++++++++++++++++++++++++

                ConnectedDevice requestedVideo = getRequestedVideo();
                ConnectedDevice currentVideo = getCurrentVideo();

                // Skips the auto-start when nothing is requested or the device already plays it.
                // This GUID check is case-sensitive, while requestStartVideo compares ignoring
                // case.
                if (null == requestedVideo ||
                        (null != currentVideo &&
                                currentVideo.getGUID().equals(requestedVideo.getGUID()))) {

                    return;

                }

                // Play the video that was set in the model
                Logger.v(TAG, String.format("Starting video from model: [\"%s\" %s on %s",
                        requestedVideo.getTitle(),
                        getRequestedPosition() + "", device.instanceName));

                // Passing fromUser false means forceCancel is false, so a running transaction is
                // kept and this request is rejected.
                requestStartVideo(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.v(TAG, "Start video from model success");
                    }

                    @Override
                    public void onFailure(BelsarioError belsarioError) {
                        Logger.e(TAG, "Start video from model failure");
                    }
                }, false);

                return;

            }

            // Stop updates from current device

            onDeviceDisconnected();

        }

    }


    /**
     * Unsubscribes from the device, emits FAILED for the current video and clears current and
     * device. The requested and cast-icon videos are kept.
     */
    public void onDeviceDisconnected() {

        // Stop updates from current device

        ClientRequest cd = getConnectedDevice();

        if (null != cd) {
            // Unregister for messages
            if (null != cd.deviceController) {
                cd.deviceController.getChannel().removeReceiver(VideoSessionManager.this);
            }
            ConnectedDevice currentVideo = getCurrentVideo();
            if (null != currentVideo) {
                VideoStatusMessage vsm = new VideoStatusMessage();
                vsm.setGUID(currentVideo.getGUID());
                vsm.setVideoStatus("FAILED");
                emit(vsm);
            }
            clearCurrentVideo();
            setConnectedDevice(null);
        }
    }


    /**
     * The user path: forceCancel is true, so any pending transaction is cancelled in favour of
     * this one.
     */
    public void startVideo(ICommandCallback<Boolean> callback) {

        requestStartVideo(callback, true);

    }

    /**
     * Fails the callback right away when there is no device, nothing is requested, or the
     * requested video already plays. Otherwise it fetches stream info for the device's screen type
     * and only then hands over to the transaction.
     */
    private void requestStartVideo(final ICommandCallback<Boolean> callback,
                                   final boolean fromUser) {

        ClientRequest device = getConnectedDevice();
        if (null == device) {
            Logger.e(TAG, "start: Error - connectedDevice is null");
            if (null != callback) {
                // Fails the callback with an error that has an empty message.
                callback.onFailure(BelsarioError.newError(""));
            }
            return;
        }

        final ScreenType screenType = device.getDeviceInfo().getScreenType();

        final ConnectedDevice video = getRequestedVideo();


        ConnectedDevice currentVideo = getCurrentVideo();

        if (null == video ||
                (null != currentVideo && currentVideo.getGUID().equalsIgnoreCase(video.getGUID()))) {

            Logger.e(TAG, "start: Error - Requesting video\n" +
                    video + "\n" +
                    "CurrentVideo " + currentVideo + "\n");
            if (null != callback) {
                callback.onFailure(BelsarioError.newError(""));
            }

            return;

        }

        // Get video properties from server

        String currentVideoTitle = "N/A";
        if (null != currentVideo) {
            currentVideoTitle = currentVideo.getTitle();
        }

        String reqSource;

        if (fromUser) {
            reqSource = "FROM UI";
        }
        else {
            reqSource = "FROM MODEL";
        }

        Logger.v(TAG, String.
                format("Transaction [*]: %s - fetching stream info \n\tRequestedVideo = %s\n\tCurrentVideo = %s", reqSource,
                        video.getTitle(), currentVideoTitle));

        // A failed stream-info fetch fails the caller's callback with that error, and no
        // transaction is started.
        video.fetchStreamInfo(screenType, new ICommandCallback<VideoStreamInfo>() {
            @Override
            public void onSuccess(final VideoStreamInfo streamInfo) {

                transaction.start(new ICommandCallback<Boolean>() {

                    @Override
                    public void onSuccess(Boolean aBoolean) {

                        // The runnable calls switchRequestedToCurrent before reporting success, so
                        // this is normally the video just started.
                        ConnectedDevice curVideo = getCurrentVideo();

                        if (null != curVideo) {

                            VideoStatusMessage vsm = new VideoStatusMessage();
                            vsm.setGUID(curVideo.getGUID());
                            vsm.setIsLive(curVideo.isLive());
                            vsm.setVideoStatus("STARTED");
                            emit(vsm);

                        }

                        if (null != callback) { callback.onSuccess(aBoolean); }
                    }

                    @Override
                    public void onFailure(BelsarioError belsarioError) {

                        if (null != callback) {
                            callback.onFailure(belsarioError);
                        }

                    }
                }, fromUser);

            }

            @Override
            public void onFailure(BelsarioError belsarioError) {

                Log.w("VZBSDK", "WARNING - " +
                        "Could not fetch streaminfo for %@." +
                        " Will try to play on phone by default." + video);

                Logger.w("VZBSDK", "WARNING - " +
                        "Could not fetch streaminfo for %@." +
                        " Will try to play on phone by default." + video);

                if (null != callback) {
                    callback.onFailure(belsarioError);
                }

            }
        });

    }

    public boolean stopVideo() {
        return stopVideo("stop_implicit");
    }

    /**
     * Returns true only when a current video existed. StartVideoTransaction uses this to choose
     * its 2000 ms delay. The video is cleared and INTERRUPTED is emitted locally even without a
     * device controller.
     */
    public boolean stopVideo(String stopReason) {

        boolean result = false;

        ConnectedDevice currentVideoInfo = getCurrentVideo();


        if (null != currentVideoInfo) {

            Logger.d(TAG, "Calling stop on " + currentVideoInfo);

            ClientRequest device = getConnectedDevice();

            if (null != device && null != device.deviceController) {
                // Sends stopReason through stopVideo on the device controller; the video is
                // cleared locally whether or not a controller exists.
                device.deviceController
                        .stopVideo(currentVideoInfo, stopReason);
            }

            VideoStatusMessage vsm = new VideoStatusMessage();
            vsm.setGUID(currentVideoInfo.getGUID());
            vsm.setVideoStatus("INTERRUPTED");
            emit(vsm);

            clearCurrentVideo();

            result = true;
        }

        return result;

    }

    /**
     * Silently does nothing without a current video or a device controller. pauseVideo and
     * seekVideo share this rule.
     */
    public void playVideo() {

        ConnectedDevice currentVideoInfo = getCurrentVideo();

        if (null == currentVideoInfo) {
            return;
        }
        ClientRequest device = getConnectedDevice();

        if (null == device || null == device.deviceController) {
            return;
        }

        Logger.d(TAG, "Calling play on " + currentVideoInfo);

        device.deviceController.playVideo(currentVideoInfo);

    }

    public void pauseVideo() {

        ConnectedDevice currentVideoInfo = getCurrentVideo();

        if (null == currentVideoInfo) {
            return;
        }

        ClientRequest device = getConnectedDevice();

        if (null == device || null == device.deviceController) {
            return;
        }

        Logger.d(TAG, "Calling pause on " + currentVideoInfo);

        device.deviceController.pauseVideo(currentVideoInfo);

    }

    /**
     * position is passed to the controller unchanged; it is not stored in currentPosition here.
     */
    public void seekVideo(long position) {

        ConnectedDevice currentVideoInfo = getCurrentVideo();

        if (null == currentVideoInfo) {
            return;
        }


        ClientRequest device = getConnectedDevice();

        if (null == device || null == device.deviceController) {
            return;
        }

        Logger.d(TAG, "Calling seek on " + currentVideoInfo + " to " + position);

        device.deviceController.seekVideo(currentVideoInfo, position);

    }


    /* **********************************************************************
     * SyncMessageReceiver methods
     * **********************************************************************
     */

    @Override
    public void onReceive(SyncMessage message) {


        Logger.v(TAG, "Sync message update: " + message.toString());

        if (message instanceof VideoStatusMessage) {

            VideoStatusMessage vsm = (VideoStatusMessage) message;

            // Terminal statuses are FINISHED, INTERRUPTED or FAILED, plus an interrupted ad. They
            // never create or update a current video.
            if ("FINISHED".equals(vsm.getVideoStatus()) ||
                    "INTERRUPTED".equals(vsm.getVideoStatus()) ||
                    "INTERRUPTED".equals(vsm.getAdStatus()) ||
                    "FAILED".equals(vsm.getVideoStatus())) {

                ConnectedDevice currentVideoInfo = getCurrentVideo();

                // A terminal status for another GUID is dropped without being re-emitted.
                // Re-emitting before clearing lets listeners still read the finishing video.
                if (null != currentVideoInfo && vsm.getGUID().equals(currentVideoInfo.getGUID())) {
                    Logger.d(TAG, "Current video finished/interrupted/failed");
                    emit(vsm);
                    clearCurrentVideo();
                }

                return;
            }

            // A message that is also a HelloMessage and reports no video in progress leaves the
            // model untouched and is not re-emitted.
            if (message instanceof HelloMessage) {

                HelloMessage hsm = (HelloMessage) message;
                if (!hsm.isVideoInProgress()) {
                    return;
                }

            }

            // Non-terminal statuses refresh the current video and position, and are then forwarded
            // to this emitter's receivers.
            updateCurrentVideo(vsm.getGUID(), vsm.getTitle(), vsm.getImageURL(), vsm.isLive(), vsm.getVideoPosition());

            emit(vsm);

        }

    }


    /**
     * Replaces the current video only when the GUID differs; the position is always updated. For
     * example, with current A at 10, a status for A at 25 only sets the position to 25. A status
     * for B makes B current at the reported position.
     */
    public void updateCurrentVideo(String  guid, String title,
                                   String imageURL, boolean isLive, long position) {

        ConnectedDevice currentVideo = getCurrentVideo();

        if (null == currentVideo || !currentVideo.getGUID().equals(guid)) {

            // Get a new instance of the model class
            setCurrentVideo(new ConnectedDevice(guid,
                    title,
                    imageURL,
                    isLive), position);

            // Eagerly fetch video info from server

            ConnectedDevice reqVideo = getRequestedVideo();

            // When the device plays the requested video, the requested object is reused instead of
            // fetching info again.
            if (null != reqVideo && guid.equals(reqVideo.getGUID())) {
                ConnectedDevice reqVideoCopy = reqVideo.copy();
                setCurrentVideo(reqVideoCopy, position);
            } else {
                fetchVideoInfo(guid);
            }

            Logger.d(TAG, "Updated with new video\n " + describeState());
        }

        // Runs even when the GUID is unchanged, so every status update moves the position.
        setCurrentPosition(position);

    }


    /**
     * A null video clears the request. A video whose info is not yet fetched triggers
     * fetchVideoInfo, whose success path calls back into this method with the fetched object and
     * position 0.
     */
    public void setRequestedVideo(ConnectedDevice video, long position) {

        synchronized (this) {
            requestedVideo = video;
            requestedPosition = position;
            suppressAutoPlay = false;
        }

        ConnectedDevice vi = getRequestedVideo();

        if (null != vi && !vi.isInfoFetched()) {
            fetchVideoInfo(vi.getGUID());
        }

        Logger.d(TAG, "After setRequestedVideo\n" + describeState());
    }

    public synchronized ConnectedDevice getRequestedVideo() {
        return requestedVideo;
    }


    public synchronized long getRequestedPosition() {
        return requestedPosition;
    }



    public void setCastIconVideo(ConnectedDevice video, long position) {
        synchronized (this) {
            castIconVideo = video;
            castIconPosition = position;
        }

        Logger.d(TAG, "After setRequestedCastIconVideo\n" + describeState());

    }

    public synchronized ConnectedDevice getCastIconVideo() {
        return castIconVideo;
    }

    /**
     * castIconVideo must be set beforehand, since copy() is called on it. suppressAutoPlay is not
     * changed here.
     */
    public void switchCastIconToRequested() {
        synchronized (this) {
            requestedVideo = castIconVideo.copy();
            requestedPosition = castIconPosition;
            castIconVideo = null;
            castIconPosition = 0;
        }

        Logger.d(TAG, "After switchCastIconVideoToRequestedVideo\n" + describeState());

    }

    public synchronized ConnectedDevice getCurrentVideo() {
        return currentVideo;
    }

    public synchronized long getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The track status of the video on the connected screen; null without a connected screen.
     */
    public VideoTrackSelection getPlaybackState() {
        ClientRequest device = getConnectedDevice();
        return null != device && null != device.deviceController ? device.deviceController.getPlaybackState() : null;
    }

    public void setSuppressAutoPlay(boolean suppress) {
        suppressAutoPlay = suppress;
    }

    public boolean isSuppressAutoPlay() {
        return suppressAutoPlay;
    }

    /**
     * Requires a current video, since copy() is called on it.
     */
    public void saveCurrentToRequested() {

        synchronized (this) {
            requestedVideo = currentVideo.copy();
            requestedPosition = currentPosition;
            suppressAutoPlay = false;
        }

        Logger.d(TAG, "After saveCurrentToRequestedVideo\n" + describeState());
    }

    /**
     * Requires a requested video. StartVideoTransaction calls this once the device has been told
     * to start it.
     */
    public void switchRequestedToCurrent() {

        synchronized (this) {
            currentVideo = requestedVideo.copy();
            currentPosition = requestedPosition;
            requestedVideo = null;
            requestedPosition = 0;
            suppressAutoPlay = false;
        }

        Logger.d(TAG, "After switchRequestedToCurrentVideo\n" + describeState());
    }

    /**
     * Clears current first, through its own lock and log, then requested. The cast-icon video is
     * kept.
     */
    public void clearRequestedAndCurrent() {

        clearCurrentVideo();
        synchronized (this) {
            requestedVideo = null;
            requestedPosition = 0;
            suppressAutoPlay = false;
        }

        Logger.d(TAG, "After clearRequestedAndCurrentVideo\n" + describeState());
    }

    public void setCurrentPosition(long position) {
        synchronized (this) {
            currentPosition = position;
        }
    }

    /**
     * video must be non-null.
     */
    public void setCurrentVideo(ConnectedDevice video, long position) {

        synchronized (this) {
            currentVideo = video.copy();
            // A position of -1 keeps the current position
            if (position != -1) {
                currentPosition = position;
            }
        }
    }

    public void clearCurrentVideo() {
        synchronized (this) {
            currentVideo = null;
            currentPosition = 0;
        }
        Logger.d(TAG, "After clearCurrentVideo\n" + describeState());
    }


    private ClientRequest getConnectedDevice() {
        synchronized (this) {
            return connectedDevice;
        }
    }

    @VisibleForTesting
    public void setConnectedDevice(ClientRequest device) {
        synchronized (this) {
            connectedDevice = device;
        }
    }

    /**
     * Fetches details for videoId into a fresh model. On success it refreshes the current and/or
     * requested video whose GUID matches, and both may match. A refreshed current video keeps its
     * position and triggers a broadcast.
     */
    public void fetchVideoInfo(final String videoId) {

        new ConnectedDevice().fetchInfo(videoId, new ICommandCallback<ConnectedDevice>() {

            @Override
            public void onSuccess(ConnectedDevice videoInfo) {

                ConnectedDevice currentVideo = getCurrentVideo();

                if (null != currentVideo && currentVideo.getGUID().equals(videoInfo.getGUID())) {
                    videoInfo.copyFrom(currentVideo);
                    // The -1 keeps any position that status messages set while the fetch was
                    // running.
                    setCurrentVideo(videoInfo, -1);
                    Logger.d(TAG, "Fetched current video info\n" + describeState());
                    broadcastVideoInfoUpdate();
                }

                ConnectedDevice requestedVideo = getRequestedVideo();

                if (null != requestedVideo && requestedVideo.getGUID().equals(videoInfo.getGUID())) {
                    // Replaces the requested video with the complete one but resets
                    // requestedPosition and suppressAutoPlay to their defaults.
                    setRequestedVideo(videoInfo, 0);
                    Logger.d(TAG, "Fetched requested video info\n" + describeState());
                }
            }

            @Override
            public void onFailure(BelsarioError belsarioError) {

                Logger.d(TAG, String.format("[%s] Failed to fetch videoInfo  %s", videoId,
                        belsarioError.getMessage()));

                ConnectedDevice currentVideo = getCurrentVideo();

                // Broadcasts even on failure, so listeners waiting for the current video's info
                // still hear back.
                if (null != currentVideo && currentVideo.getGUID().equals(videoId)) {
                    broadcastVideoInfoUpdate();
                }
            }
        });

    }

    /**
     * The intent carries no extras; receivers must read the new state through the getters.
     */
    private void broadcastVideoInfoUpdate() {
        LocalBroadcastManager localBroadcastManager;
        localBroadcastManager = LocalBroadcastManager.getInstance(BelsarioContext.getInstance().getContext());

        Intent intent = new Intent("tv.belsario.action.CURRENT_VIDEO_INFO_UPDATED");
        localBroadcastManager.sendBroadcast(intent);

    }



    public void setTransaction(StartVideoTransaction transaction) {

        this.transaction = transaction;

    }

    /**
     * Because current is null once this runs, the success branch of the fetch that updates the
     * current video cannot match. Only a requested video with that GUID gets refreshed.
     */
    public void replaceCurrentVideo(String guid) {

        synchronized (this) {
            currentVideo = null;
            currentPosition = 0;
        }
        fetchVideoInfo(guid);
    }

    /**
     * castIconPosition is read directly rather than through a getter, and the AutoPlay line prints
     * the negation of suppressAutoPlay.
     */
    private String describeState() {
        String description = "\n------------------------------------\n"
                + "Current Video Model\n"
                + "------------------------------------\n"
                + "CurrentVideoInfo               = " + getCurrentVideo() + "\n"
                + "CurrentVideoPosition           = " + getCurrentPosition() + "\n"
                + "RequestedCastIconVideoInfo     = " + getCastIconVideo() + "\n"
                + "RequestedCastIconVideoPosition = " + castIconPosition + "\n"
                + "RequestedVideoInfo             = " + getRequestedVideo() + "\n"
                + "RequestedVideoPosition         = " + getRequestedPosition() + "\n"
                + "RequestedVideoAutoPlay         = " + !suppressAutoPlay + "\n"
                + "------------------------------------\n";
        return description;
    }
}
