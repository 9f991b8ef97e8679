package tv.belsario.ui.presentations.views.cards.header.layout;

/**
 * The player card shown at the top while a screen plays the video.
 */
public interface HeaderLayout {

    /**
     * Shows the current video's title, picture and state again.
     */
    void updateVideoInfo();
}
