/*
 * Holds a snapshot of the remote player's state, built from the latest hello or video status
 * message it receives as a message receiver. Each handled message first clears every field to its
 * default and then copies only what that message type carries, so the fields reflect the most
 * recent message alone. received records that any message has arrived since the last reset. reset
 * clears it together with the snapshot, while clearState leaves it set. Fields are public and are
 * read directly, for example by PlayerSyncClient for readiness and captions.
 */
package tv.belsario.sync.client.state;

import java.util.Arrays;

import tv.belsario.sync.channel.base.SyncMessageEmitter;
import tv.belsario.sync.message.HelloMessage;
import tv.belsario.sync.message.ISyncAdStatus;
import tv.belsario.sync.message.ISyncVideoHello;
import tv.belsario.sync.message.ISyncVideoInfo;
import tv.belsario.sync.message.ISyncVideoStatus;
import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;
import tv.belsario.tracks.VideoTrackSelection;
import tv.belsario.utils.Logger;

/**
 * Class to capture the player state when connecting to sync
 *
 */

public class SyncMessageState implements SyncMessageEmitter.SyncMessageReceiver {

    private static final String LOG_TAG = "SyncMessageState";

    public String senderType;
    public String senderId;
    public boolean videoInProgress;
    public boolean live;

    public String guid;
    public String title;
    public String description;
    public String sessionId;
    public String videoStatus;
    public String imageUrl;
    public long duration;
    public long position;
    public long volume;
    public VideoTrackSelection closedCaptions;

    public boolean canPlayPause;
    public boolean canSeekForward;
    public boolean canSeekBackward;
    public boolean canShowCaptions;
    public boolean canAdjustVolume;

    public boolean hasAd;
    public String adId;
    public String adStatus;
    public long adDuration;
    public long adPosition;
    public long adQuartile;

    /**
     * Set by every received message, including unhandled types; only reset clears it.
     */
    public boolean received;

    public SyncMessageState() {
        reset();
    }

    public void reset() {
        received = false;
        clearState();
    }

    public void clearState() {
        senderType = null;
        senderId = null;
        videoInProgress = false;
        live = false;

        guid = null;
        title = null;
        description = null;
        sessionId = null;
        videoStatus = "UNKNOWN";
        // A value of -1 marks duration and position as not yet known; updateStatus never stores a
        // negative duration or position.
        duration = -1;
        position = -1;
        volume = 0;
        closedCaptions = new VideoTrackSelection();

        imageUrl = null;

        canPlayPause = false;
        canSeekForward = false;
        canSeekBackward = false;
        canShowCaptions = false;
        canAdjustVolume = false;

        hasAd = false;
        adId = "?";
        adStatus = "UNKNOWN";
        adDuration = -1;
        adPosition = -1;
        adQuartile = -1;
    }

    @Override
    public void onReceive(SyncMessage aMessage) {
        received = true;

        if (aMessage instanceof HelloMessage) {
            clearState();
            HelloMessage theMessage = (HelloMessage) aMessage;
            updateFromHello(theMessage);
            // A hello without a video in progress leaves title, status, GUID and the rest at their
            // cleared defaults. With a video in progress, updateStatus recomputes videoInProgress
            // from the reported status, overriding the hello's flag.
            if (videoInProgress) {
                updateLive(theMessage);
                updateMetadata(theMessage);
                updateStatus(theMessage);
            }
        } else if (aMessage instanceof VideoStatusMessage) {
            // Status messages do not set senderType or senderId, so these return to null after a
            // hello has filled them.
            clearState();
            VideoStatusMessage theMessage = (VideoStatusMessage) aMessage;
            updateLive(theMessage);
            updateMetadata(theMessage);
            updateStatus(theMessage);
            updateAd(theMessage);
        } else {
            Logger.w(LOG_TAG, "Unhandled sync message: " + aMessage.toString());
        }

        Logger.v(LOG_TAG, toString());
    }

    private void updateFromHello(ISyncVideoHello aMessage) {
        senderType = aMessage.getSenderType();
        senderId = aMessage.getSenderID();
        videoInProgress = aMessage.isVideoInProgress();
    }

    private void updateLive(ISyncVideoInfo aMessage) {
        live = aMessage.isLive();
    }

    private void updateMetadata(ISyncVideoInfo aMessage) {
        title = aMessage.getTitle();
        imageUrl = aMessage.getImageURL();
        description = aMessage.getVideoDescription();
    }

    private void updateStatus(ISyncVideoStatus aMessage) {
        // Any status other than FAILED, INTERRUPTED or FINISHED counts as in progress, including
        // UNKNOWN or a null status.
        videoInProgress = !Arrays.asList(new String[]{"FAILED", "INTERRUPTED", "FINISHED"}).contains(aMessage.getVideoStatus());
        guid = aMessage.getGUID();
        videoStatus = aMessage.getVideoStatus();
        // Duration is set first because the position clamp reads it. A negative duration becomes
        // 0, and position is then clamped to the range 0 to duration. For example, duration 120000
        // with position 130000 stores 120000, and a duration of -1 forces any position to 0.
        // Volume is clamped to 0 to 100, so 150 stores 100.
        duration = aMessage.getVideoDuration() < 0 ? 0 : aMessage.getVideoDuration();
        position = aMessage.getVideoPosition() < 0 ? 0 : (aMessage.getVideoPosition() > duration ? duration : aMessage.getVideoPosition());
        volume = aMessage.getVolumeLevel() < 0 ? 0 : (aMessage.getVolumeLevel() > 100 ? 100: aMessage.getVolumeLevel());
        // Converts the captions to the player-facing track selection; a null caption status gives
        // an empty selection.
        closedCaptions = TextTrackStatusHelper.toVideoTrackStatus(aMessage.getClosedCaptions());
        canPlayPause = aMessage.mayPlayPause();
        canSeekForward = aMessage.maySeekForward();
        canSeekBackward = aMessage.maySeekBackward();
        canShowCaptions = aMessage.mayShowCaptions();
        canAdjustVolume = aMessage.mayAdjustVolume();
    }

    /**
     * When there is no ad, every ad field returns to the same defaults that clearState uses.
     */
    private void updateAd(ISyncAdStatus aMessage) {
        hasAd = aMessage.hasAd();
        if (hasAd) {
            adId = aMessage.getAdID();
            adStatus = aMessage.getAdStatus();
            adDuration = aMessage.getAdDuration();
            adPosition = aMessage.getAdPosition();
            adQuartile = aMessage.getAdQuartile();
        } else {
            adId = "?";
            adStatus = "UNKNOWN";
            adDuration = -1;
            adPosition = -1;
            adQuartile = -1;
        }
    }

    private void setVideoStatus(String videoStatus) {
        if (this.videoStatus != videoStatus &&
                !videoStatus.toString().equals(this.videoStatus.toString())) {
            this.videoStatus = videoStatus;
        }
    }

    @Override
    public String toString() {
        // Shows only the in-progress flag; onReceive logs this after each message.
        StringBuilder theStringBuilder = new StringBuilder();

        theStringBuilder.append("\n===========================\n");
        theStringBuilder.append("Sync Player State\n");
        theStringBuilder.append("----------------------------\n");
        theStringBuilder.append(String.format("VIP : %s\n", videoInProgress));
        theStringBuilder.append("\n===========================\n");

        return theStringBuilder.toString();
    }
}
