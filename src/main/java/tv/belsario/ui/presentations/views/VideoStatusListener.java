package tv.belsario.ui.presentations.views;

import tv.belsario.sync.message.VideoStatusMessage;

/**
 * Implemented by the player widgets that follow the remote player's status.
 */
public interface VideoStatusListener {
    /**
     * Receives the newest status message from the remote player.
     */
    void onVideoStatusChanged(VideoStatusMessage status);
}
