package tv.belsario.ui.presentations.views.cards.footer.layout;

import tv.belsario.ui.presentations.fragment.FragmentController;

/**
 * The user's answer on the switch-video card.
 */
public interface FooterLayoutCallback extends FragmentController {

    /**
     * Stop the video the screen plays, so the requested one plays instead.
     */
    void onStopCurrentVideo();

    /**
     * Keep the video the screen plays.
     */
    void onContinueCurrentVideo();
}
