/*
 * Converts a sync message into a VideoStatus, returning null for any message that is not a
 * VideoStatusMessage. The raw status string is mapped to a player-state code first. That code then
 * decides which other fields are copied and which are blanked.
 */
package tv.belsario.api.session;

import tv.belsario.sync.message.SyncMessage;
import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Object for mapping sync message to video status
 */
class VideoStatusMapper {

    static VideoStatus toVideoStatus(SyncMessage syncMessage) {
        VideoStatus videoStatus = null;

        if (syncMessage instanceof VideoStatusMessage) {
            int playerState = toPlayerStateCode(((VideoStatusMessage) syncMessage).getVideoStatus());
            // When the state is idle (0), every text field is emptied and all flags and numbers
            // are cleared, whatever the message holds.
            String guid = 0 != playerState ? ((VideoStatusMessage) syncMessage).getGUID() : "";
            String title = 0 != playerState ? ((VideoStatusMessage) syncMessage).getTitle() : "";
            String subTitle = 0 != playerState ? ((VideoStatusMessage) syncMessage).getSubTitle() : "";
            String imageUrl = 0 != playerState ? ((VideoStatusMessage) syncMessage).getImageURL() : "";
            boolean isStreamLive = 0 != playerState && ((VideoStatusMessage) syncMessage).isLive();
            // For live streams, position and duration are forced to 0.
            long streamPosition = 0 != playerState && !isStreamLive ? ((VideoStatusMessage) syncMessage).getVideoPosition() : 0;
            long streamDuration = 0 != playerState && !isStreamLive ? ((VideoStatusMessage) syncMessage).getVideoDuration() : 0;
            // "PAUSED_BY_AD" maps to the plain PAUSED state, so this flag is the only record that
            // the pause came from an ad.
            boolean adPlaying = 0 != playerState && "PAUSED_BY_AD".equalsIgnoreCase(((VideoStatusMessage) syncMessage).getVideoStatus());

            videoStatus = new VideoStatus(guid, title, subTitle, imageUrl, streamPosition, streamDuration, isStreamLive, playerState, adPlaying);
        }

        return videoStatus;
    }

    private static int toPlayerStateCode(String syncPlayerState) {
        // A switch on a String throws NullPointerException if the status is null, and its matching
        // is case-sensitive.
        switch (syncPlayerState) {
            case "STARTED":
                return VideoStatus.PLAYER_STATE_STARTED;
            case "PLAYING":
                return VideoStatus.PLAYER_STATE_PLAYING;
            case "PAUSED_BY_USER":
            case "PAUSED_BY_AD":
                return VideoStatus.PLAYER_STATE_PAUSED;
            case "BUFFERING":
            case "LOADING":
                return VideoStatus.PLAYER_STATE_BUFFERING;
            // Unlisted or differently cased strings land here. For example, "paused_by_ad" becomes
            // IDLE, so the fields above are blanked and adPlaying is false, even though the check
            // above ignores case.
            default:
                return VideoStatus.PLAYER_STATE_IDLE;

        }
    }
}
