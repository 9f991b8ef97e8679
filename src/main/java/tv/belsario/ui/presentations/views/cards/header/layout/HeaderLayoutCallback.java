package tv.belsario.ui.presentations.views.cards.header.layout;

import tv.belsario.tracks.ConnectedDevice;
import tv.belsario.ui.presentations.fragment.FragmentController;

/**
 * What the user does on the player card.
 */
public interface HeaderLayoutCallback extends FragmentController {

    /**
     * The user wants the video on another device; position is where it is now (ms).
     */
    void onChangeDeviceClicked(ConnectedDevice video, long position);

    void onPlayClicked();

    void onPauseClicked();

    void onStopClicked();

    /**
     * enable is the captions state the user picked.
     */
    void onClosedCaptionsClicked(boolean enable);

    void onSeek(long position);
}
