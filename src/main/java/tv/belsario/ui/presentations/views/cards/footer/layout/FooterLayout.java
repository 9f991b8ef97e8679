package tv.belsario.ui.presentations.views.cards.footer.layout;

/**
 * The card at the bottom that asks whether to replace the video the screen plays.
 */
public interface FooterLayout {

    /**
     * Shows the current and the requested video again.
     */
    void updateVideoInfo();
}
